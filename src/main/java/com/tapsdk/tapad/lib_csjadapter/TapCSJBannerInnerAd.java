/*
 * Wraps one loaded express banner ad from the CSJ SDK (TTNativeExpressAd) as a
 * DirichletBannerInnerAd and forwards the SDK's click, show, render, dislike and download
 * callbacks to the listener from getListener(). The constructor wires these callbacks once.
 * getInternalBannerView renders the ad and passes its view to the base class, and innerShow places
 * that view in the activity's content frame at the top or bottom. The ad field is shared state:
 * destroy clears it inside destroyBannerAd's callback, and later price, win/loss, extra-info and
 * view calls then skip the SDK because they check for null or isBannerDestroyed.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJBannerInnerAd extends DirichletBannerInnerAd {

    /**
     * Set to null by the callback passed to destroyBannerAd in destroy. Every method that reads it
     * checks for null first.
     */
    TTNativeExpressAd ad;

    TapCSJBannerInnerAd(TTNativeExpressAd ad, Context context) {
        this.ad = ad;

        // Maps each SDK interaction event to the listener method of the same kind. The click is
        // sent with a null third argument.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {  //点击
                getListener().onClick(TapCSJBannerInnerAd.this, view, null);
            }

            @Override
            public void onAdShow(View view, int type) {     //曝光
                getListener().onShow(TapCSJBannerInnerAd.this, view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                getListener().onRenderFail(TapCSJBannerInnerAd.this, view, code, msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                getListener().onRenderSuccess(TapCSJBannerInnerAd.this, view, width, height);
            }
        });
        // The dislike callback is registered only when the context is an Activity. Any exception
        // from registering it is swallowed, so construction still completes without close
        // reporting.
        try {
            if (context instanceof Activity) {
                ad.setDislikeCallback((Activity) context,new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Any dislike choice is reported as a close. Cancel and show are ignored.
                        getListener().onClose(TapCSJBannerInnerAd.this);
                    }

                    @Override
                    public void onCancel() {}
                    @Override
                    public void onShow() {}

                });
            }
        } catch (Exception ignore) {}
        ad.setDownloadListener(new TTAppDownloadListener() {
            // isDownloading gates onDownloadStart. It fires on the first active callback and again
            // after a pause or failure resets the flag, so the sequence active, active, paused,
            // active gives two start events. hasFinished and hasInstalled make completion and
            // install fire at most once for this ad.
            private final AtomicBoolean isDownloading = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is reported only when the total is known (greater than zero), and
                // totalBytes is passed in both total slots.
                if (totalBytes > 0) {
                    getListener().onDownloadProgress(TapCSJBannerInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
                }
                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapCSJBannerInnerAd.this, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadPause(TapCSJBannerInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                // The SDK's failure callback carries no reason, so a fixed -1 code and an empty
                // message are sent.
                getListener().onDownloadError(TapCSJBannerInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapCSJBannerInnerAd.this, totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    getListener().onInstalled(TapCSJBannerInnerAd.this, 0, appName, fileName);
                }
            }

            @Override
            public void onIdle() {

            }
        });
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        // After destroy the field is null, so an empty map is returned instead of calling the SDK.
        if (ad != null) {
            return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
        }
        return Collections.emptyMap();
    }

    @Override
    protected View getInternalBannerView() {
        // Renders again on every call, notifies codebitGetView with the raw view, and returns
        // whatever trackInternalBannerView gives back. Returns null once the ad is destroyed or
        // cleared.
        if (ad != null && !isBannerDestroyed()) {
            ad.render();
            View view = ad.getExpressAdView();
            getListener().codebitGetView(this, view);
            return trackInternalBannerView(view);
        }
        return null;
    }

    @Override
    protected void innerShow(Activity activity, int position, int floating) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Position 0 anchors to the top and any other value anchors to the bottom. floating
        // becomes the margin from that edge, so position 1 with floating 100 gives a bottom margin
        // of 100.
        if (position == 0) {
            layoutParams.setMargins(0, floating, 0, 0);
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            layoutParams.setMargins(0, 0, 0, floating);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        //添加广告
        View view = getInternalBannerView();
        if (view != null) {
            // A View can have only one parent, and addView throws IllegalStateException if it is
            // still attached, so it is detached from any earlier container first.
            ViewParent vp = view.getParent();
            if (vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(view);
            }

            // Assumes the content view is a FrameLayout, which the assignment requires.
            FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            frameLayout.addView(view, layoutParams);
        }
    }

    @Override
    public void destroy() {

        // The field is captured before the callback because the callback nulls it before
        // destroying the SDK ad.
        TTNativeExpressAd adTmp = this.ad;
        super.destroyBannerAd(() -> {
            this.ad = null;
            if (adTmp != null) {
                adTmp.destroy();
            }
        });
    }

    @Override
    public boolean isValid() {
        return !isBannerDestroyed() && ad != null;
    }

    @Override
    protected long getRtbPrice() {
        if (ad != null) {
            return Utils.getCSJPrice(ad);
        }
        return 0;
    }

    @Override
    public void innerWin(long price, long secondPrice, String secondPriceCurrency) {
            if (ad != null && !isBannerDestroyed()) {
                // The price is converted to double for the SDK, and win is reported only while the
                // ad is alive.
                ad.win((double) price);
            }
    }

    @Override
    public void innerLoss(long price, String winBiddingType, String currency) {
        if (ad != null && !isBannerDestroyed()) {
            // The loss is reported with the fixed reason string "102" and the caller's currency.
            ad.loss((double) price,"102",currency);
        }
    }

}
