/*
 * Wraps a loaded CSJ full-screen video ad as the aggregation layer's interstitial ad. The
 * constructor registers two listeners on the SDK ad: one passes show, click, close, completion and
 * skip events to the listener from getListener(), and the other passes download events on to it.
 * Because both are registered at construction, events are routed as soon as the wrapper exists.
 * innerShow notifies codebitShow before asking the SDK to show. Validity, price and bid results
 * are read from or sent to the wrapped ad, and destroy drops that reference after the base
 * cleanup.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJInterstitialInnerAd extends DirichletInterstitialInnerAd {
    /**
     * Set once in the constructor and cleared by destroy; every other method dereferences it, so
     * those calls rely on coming before destroy.
     */
    TTFullScreenVideoAd ad;


    /**
     * Package-private, so only adapter code in this package can wrap a loaded ad.
     */
    TapCSJInterstitialInnerAd(TTFullScreenVideoAd ad) {
        this.ad = ad;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

            @Override
            public void onAdShow() {
                getListener().onShow(TapCSJInterstitialInnerAd.this, null);
            }

            @Override
            public void onAdVideoBarClick() {
                getListener().onClick(TapCSJInterstitialInnerAd.this, null, null);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapCSJInterstitialInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // The SDK callback carries no value, so 0L is passed as the second argument.
                getListener().onVideoComplete(TapCSJInterstitialInnerAd.this, 0L);
            }

            @Override
            public void onSkippedVideo() {
                getListener().onSkip(TapCSJInterstitialInnerAd.this);
            }
        });
        ad.setDownloadListener(new TTAppDownloadListener() {
            // Set true on the first active-download callback and reset on pause or failure, so
            // onDownloadStart fires again when a paused or failed download becomes active.
            private final AtomicBoolean isDownloading = new AtomicBoolean(false);
            // Unlike isDownloading, these two latches are never reset, so complete and installed
            // reach the listener at most once per wrapper even if the SDK repeats them.
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
                // Progress is only forwarded when the total size is known. On the first active
                // call, for example total 1000 and current 100, progress is reported before
                // onDownloadStart.
                if (totalBytes > 0) {
                    getListener().onDownloadProgress(TapCSJInterstitialInnerAd.this, totalBytes, totalBytes, currentBytes, appName, fileName);
                }
                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapCSJInterstitialInnerAd.this, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadPause(TapCSJInterstitialInnerAd.this, totalBytes, totalBytes, currentBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                isDownloading.set(false);
                // The SDK failure callback gives no code or message, so -1 and an empty string are
                // passed.
                getListener().onDownloadError(TapCSJInterstitialInnerAd.this, totalBytes, totalBytes, currentBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapCSJInterstitialInnerAd.this, totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    // No value for the second argument comes from the SDK, so 0L is passed.
                    getListener().onInstalled(TapCSJInterstitialInnerAd.this, 0L, appName, fileName);
                }
            }
        });
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected void innerShow(Activity activity) {
        // codebitShow is notified before the SDK is asked to show the ad.
        getListener().codebitShow(this, activity);
        ad.showFullScreenVideoAd(activity);
    }

    @Override
    public void destroy() {
        super.destroy();
        ad = null;
    }


    @Override
    public boolean isValid() {
        // The comparison is strict, so an ad whose expiry equals the current timestamp counts as
        // expired.
        return ad.getExpirationTimestamp() > UIUtils.getTimeStamp();
    }

    @Override
    protected long getRtbPrice() {
        return Utils.getCSJPrice(this.ad);
    }

    @Override
    public void innerWin(long winnerPrice, long secondPrice, String secondAdnBidder) {
        // Only the winning price reaches the SDK, widened to double.
        this.ad.win((double) winnerPrice);
    }

    @Override
    public void innerLoss(long winnerPrice, String secondBidder, String adnName) {
        // Reports the winning price as a double, the fixed reason "102" and the winning network's
        // name.
        this.ad.loss((double) winnerPrice, "102", adnName);
    }
}
