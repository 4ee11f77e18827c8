/*
 * Public wrapper for an express (SDK-rendered) feed ad. Every call delegates to the inner ad, and
 * the constructor links the inner ad back to this wrapper so that render failures can report it.
 * The render outcome arrives asynchronously through `ExpressRenderListener`, which must be set
 * before `render` to receive those events.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;

import java.util.Map;

public class DirichletExpressFeedAd extends BaseAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> {
    DirichletExpressFeedInnerAd ad;

    public DirichletExpressFeedAd(DirichletExpressFeedInnerAd ad) {
        super(ad);
        this.ad = ad;
        // Registers this wrapper as the outer ad; `notifyRenderFail` reads it back to pass to
        // `onRenderFail`.
        ad.setOuterAd(this);
    }

    /**
     * The listener is stored on the inner ad's `ExpressFeedListener`; if the inner listener is
     * some other type, the call is silently ignored.
     */
    public void setExpressRenderListener(ExpressRenderListener listener) {
        DirichletAd<DirichletExpressFeedInnerAd, DirichletExpressFeedAd> inner = this.ad;
        if (inner.getListener() instanceof DirichletExpressFeedInnerAd.ExpressFeedListener) {
            ((DirichletExpressFeedInnerAd.ExpressFeedListener)inner.getListener()).renderListener = listener;
        }
    }

    /**
     * Only starts rendering. Success or failure is reported later on the main thread through the
     * render listener.
     */
    public void render(FeedOption feedOption) {
        ad.render(feedOption);
    }

    public void render(Activity activity, FeedOption feedOption) {
        ad.render(activity, feedOption);
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    public void win(long price) {
        ad.win(price);
    }

    public void loss(long price, String loseReason, String adnId) {
        ad.loss(price, loseReason, adnId);
    }

    public void destroy() {
        ad.destroy();
    }

    /**
     * Every method is invoked on the main thread by `ExpressFeedListener`.
     */
    public interface ExpressRenderListener {
        /**
         * 渲染成功
         *
         * @param view 渲染View
         */
        void onRenderSuccess(View view);

        /**
         * 渲染失败
         *
         * @param view     渲染失败View
         * @param ad       所属广告
         * @param code     错误码
         * @param errorMsg 错误消息
         */
        void onRenderFail(View view, DirichletExpressFeedAd ad, int code, String errorMsg);

        void onAdShow(View view);

        void onAdClicked(View view);

        void onAdClosed(View view);
    }
}
