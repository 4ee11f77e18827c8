/*
 * Wraps a rendered CSJSplashAd for the Dirichlet splash contract. The show, click, close and
 * download listeners are attached when innerShow runs, just before the splash view is placed into
 * the container. Those listeners forward events to getListener(). Expiry is computed locally as 30
 * minutes after construction. After destroy(), isValid reports false, and every method that uses
 * the wrapped ad checks it for null first.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJSplashInnerAd extends DirichletSplashInnerAd {
    /**
     * 30 * 60 * 1000 = 1,800,000 milliseconds.
     */
    private static final long DEFAULT_EXPIRATION_MILLIS = 30 * 60 * 1000L;

    CSJSplashAd ad;
    DirichletAdRequest adRequest;
    private final long expirationTimestamp;

    TapCSJSplashInnerAd(CSJSplashAd ad, DirichletAdRequest adRequest) {
        this.ad = ad;
        // Expiry is measured from when the wrapper is built, which is after the render succeeded.
        this.expirationTimestamp = UIUtils.getTimeStamp() + DEFAULT_EXPIRATION_MILLIS;
        this.adRequest = adRequest;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        CSJSplashAd ad = this.ad;
        return ad == null ? Collections.emptyMap() : UIUtils.transferExtraInfo(ad.getMediaExtraInfo());
    }

    @Override
    protected void innerShow(ViewGroup viewGroup) {
        if (ad == null) return;
        // Listeners are set on each show call rather than at load time.
        ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                getListener().onShow(TapCSJSplashInnerAd.this, null);
            }

            @Override
            public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                getListener().onClick(TapCSJSplashInnerAd.this, null, null);
            }

            @Override
            public void onSplashAdClose(CSJSplashAd csjSplashAd, int type) {
                getListener().onClose(TapCSJSplashInnerAd.this);
            }
        });


        ad.setDownloadListener(new TTAppDownloadListener() {
            // isDownloading allows a new start report after a pause or failure. hasFinished and
            // hasInstalled make completion and install fire once.
            private final AtomicBoolean isDownloading = new AtomicBoolean(false);
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);

            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Progress is sent only when the total size is known, and totalBytes fills both
                // size arguments.
                if (totalBytes > 0L) {
                    getListener().onDownloadProgress(TapCSJSplashInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
                }
                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapCSJSplashInnerAd.this, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadPause(TapCSJSplashInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName);
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                isDownloading.set(false);
                getListener().onDownloadError(TapCSJSplashInnerAd.this, totalBytes, totalBytes, currBytes, appName, fileName, -1, "");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapCSJSplashInnerAd.this, totalBytes, totalBytes, appName, fileName);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    getListener().onInstalled(TapCSJSplashInnerAd.this, 0, appName, fileName);
                }
            }
        });

        // The activity may be null when none can be found from the container. The show is recorded
        // before the splash view is added.
        getListener().codebitShow(this, resolveActivity(viewGroup));
        ad.showSplashView(viewGroup);
    }

    @Override
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    @Override
    public void destroy() {
        super.destroy();
        ad = null;
    }

    @Override
    public boolean isValid() {
        // Only destruction is checked here; the expiry time is exposed separately through
        // getExpirationTimestamp.
        return ad != null;
    }

    @Override
    protected long getRtbPrice() {
        CSJSplashAd ad = this.ad;
        // Reports a price of 0 once the ad has been destroyed.
        return ad == null ? 0 : Utils.getCSJPrice(ad);
    }

    @Override
    public void innerWin(long winPrice, long highPrice, String reason) {
        CSJSplashAd ad = this.ad;
        if (ad != null) {
            ad.win((double) winPrice);
        }
    }

    @Override
    public void innerLoss(long winPrice, String lossReason, String winnerMediaId) {
        CSJSplashAd ad = this.ad;
        if (ad != null) {
            // A fixed reason code "102" is sent, and lossReason is not used.
            ad.loss((double) winPrice, "102", winnerMediaId);
        }
    }

    /**
     * Unwraps the container's context chain to find an Activity. A context that is a wrapper
     * around an Activity returns that Activity on the first step. The loop stops when a base
     * context is its own wrapper or is not a wrapper, and then returns null.
     */
    private Activity resolveActivity(View container) {
        if (container == null) {
            return null;
        }
        Context context = container.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == context) {
                break;
            }
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
            context = baseContext;
        }
        return null;
    }
}
