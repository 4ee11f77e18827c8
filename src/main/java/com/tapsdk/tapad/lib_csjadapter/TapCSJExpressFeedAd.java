/*
 * Wraps one CSJ TTNativeExpressAd as an express feed ad and forwards interaction, render and
 * download callbacks to getListener(). Both render overloads simply ask the SDK to render, and the
 * outcome arrives later through onRenderSuccess or onRenderFail. Unlike the banner wrapper, the ad
 * field is never cleared, so price, win/loss and extra-info calls always reach the SDK object, and
 * isValid always reports true.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.ads.feed.FeedOption;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJExpressFeedAd extends DirichletExpressFeedInnerAd {

    /**
     * Set once in the constructor and never reassigned, even by destroy.
     */
    TTNativeExpressAd ad;

    TapCSJExpressFeedAd(TTNativeExpressAd ad) {

        this.ad = ad;
        // Each SDK event goes to the listener method of the same kind, with this wrapper as the
        // ad. The click is sent with a null extra argument.
        this.ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {  //点击
                getListener().onClick(TapCSJExpressFeedAd.this, view, null);
            }

            @Override
            public void onAdShow(View view, int type) {     //曝光
                getListener().onShow(TapCSJExpressFeedAd.this, view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getListener().onRenderFail(TapCSJExpressFeedAd.this, view, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getListener().onRenderSuccess(TapCSJExpressFeedAd.this, view, width, height);

            }

        });
        this.ad.setDownloadListener(new TTAppDownloadListener() {
            // isDownloading lets onDownloadStart fire on the first active callback and again after
            // a pause or failure clears it. hasFinished and hasInstalled limit completion and
            // install events to one each for this ad.
            private final AtomicBoolean isDownloading = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is skipped while the total size is unknown (zero or less). The total is
                // passed in both total slots.
                if (totalBytes > 0) {
                    getListener().onDownloadProgress(TapCSJExpressFeedAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
                }
                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapCSJExpressFeedAd.this, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadPause(TapCSJExpressFeedAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                // The failure callback gives no reason, so the code is fixed at -1 with an empty
                // message.
                getListener().onDownloadError(TapCSJExpressFeedAd.this, totalBytes, totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapCSJExpressFeedAd.this, totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    getListener().onInstalled(TapCSJExpressFeedAd.this, 0, appName, fileName);
                }
            }

            @Override
            public void onIdle() {

            }
        });
    }

    @Override
    public void render(FeedOption feedOption) {
        // The FeedOption is not used. Rendering is left to the SDK's own template.
        this.ad.render();
    }

    @Override
    public void render(Activity topActivity, FeedOption feedOption) {
        // Same as the single-argument overload: the activity and the option are ignored.
        this.ad.render();
    }

    @Override
    public void destroy() {
        // The base-class cleanup runs before the SDK ad is destroyed.
        super.destroy();
        this.ad.destroy();
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected long getRtbPrice() {
        return Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long price, long secondPrice, String secondPriceCurrency) {
        // The long price is converted to double for the SDK's bidding report.
        ad.win((double) price);
    }

    @Override
    public void innerLoss(long price, String winBiddingType, String currency) {
        // The loss is reported with the fixed reason string "102" and the caller's currency.
        ad.loss((double) price,"102",currency);
    }

    @Override
    public boolean isValid() {
        // Returns true unconditionally, even after destroy.
        return true;
    }
}
