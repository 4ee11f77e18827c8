/*
 * Adapts a TapFeedAd for the native splash slot. Getters copy the ad field into a local and return
 * neutral defaults (0, empty strings, empty collections, BIG_IMAGE) once destroy has cleared it.
 * For video creatives, getInternalAdView creates a FrameLayout holder, and
 * bindNativeSplashInteraction then moves the ad's view into it, registers clicks and exposure, and
 * attaches the shared download and video listeners. Every forwarded callback checks the released
 * flag first, so nothing is reported after destroy, and destroy's teardown runs at most once.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeSplashInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.ComplianceInfoWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapNativeSplashInnerAdImpl extends DirichletNativeSplashInnerAd {
    /**
     * Set exactly once by destroy and read by every callback before it notifies.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    private final WeakReference<Context> contextRef;
    /**
     * Null until getInternalAdView creates it under a lock, and again after destroy. It is
     * volatile so the unlocked fast path sees the created instance.
     */
    private volatile FrameLayout mediaView;
    /**
     * Not final because destroy sets it to null. Methods read it into a local so a concurrent
     * destroy cannot null it between the check and the use.
     */
    private TapFeedAd ad;

    /**
     * Size and app name are re-read through this class's getters on each event rather than
     * captured once.
     */
    private final TapAppDownloadListener downloadListener = new TapAppDownloadListener() {
        @Override
        public void onIdle() {
            // 空闲状态
        }

        @Override
        public void onDownloadStart() {
            if (released.get()) return;
            long apkSizeBytes = getApkSizeBytes();
            String appName = getComplianceInfo().getAppName();
            notifyDownloadStart(apkSizeBytes, appName, "");
        }

        // Bytes from the latest progress update, reused by error reports; it stays 0 if no
        // progress was reported.
        private long downloadedBytes = 0L;

        @Override
        public void onUpdateDownloadProgress(int percent) {
            if (released.get()) return;
            long apkSizeBytes = getApkSizeBytes();
            String appName = getComplianceInfo().getAppName();
            // Multiplying first avoids truncation. For example, 80,000,000 bytes at 25% gives
            // 20,000,000.
            downloadedBytes = (apkSizeBytes * percent) / 100;
            notifyDownloadProgress(apkSizeBytes, apkSizeBytes, downloadedBytes, appName, "");
        }

        @Override
        public void onDownloadComplete() {
            if (released.get()) return;
            long apkSizeBytes = getApkSizeBytes();
            String appName = getComplianceInfo().getAppName();
            notifyDownloadComplete(apkSizeBytes, apkSizeBytes, appName, "");
        }

        @Override
        public void onInstalled() {
            if (released.get()) return;
            long apkSizeBytes = getApkSizeBytes();
            String appName = getComplianceInfo().getAppName();
            notifyInstalled(apkSizeBytes, appName, "");
        }

        @Override
        public void onDownloadError() {
            if (released.get()) return;
            long apkSizeBytes = getApkSizeBytes();
            String appName = getComplianceInfo().getAppName();
            // Errors carry code -1 and an empty message.
            notifyDownloadError(apkSizeBytes, apkSizeBytes, downloadedBytes, appName, "", -1, "");
        }

    };

    private final TapFeedAd.VideoAdListener videoListener = new TapFeedAd.VideoAdListener() {
        @Override
        public void onVideoStart(TapFeedAd tapFeedAd) {
            if (released.get()) return;
            notifyVideoStart();
        }

        @Override
        public void onVideoPause(TapFeedAd tapFeedAd) {
            if (released.get()) return;
            notifyVideoPause();
        }

        @Override
        public void onVideoPrepared(TapFeedAd tapFeedAd) {
            if (released.get()) return;
            notifyVideoPrepared();
        }

        @Override
        public void onVideoError(TapFeedAd tapFeedAd, int code, String message) {
            if (released.get()) return;
            notifyVideoError(code, message);
        }

        @Override
        public void onVideoVolumeOpen(TapFeedAd tapFeedAd) {
            // ignore
        }

        @Override
        public void onVideoVolumeClose(TapFeedAd tapFeedAd) {
            // ignore
        }
    };

    @Override
    public ComplianceInfo getComplianceInfo() {
        TapFeedAd ad = this.ad;
        // A null ad is wrapped rather than returned as null, so callers always receive a wrapper
        // object.
        return new ComplianceInfoWrapper(ad == null ? null : ad.getComplianceInfo());
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        // With no ad or no list, an immutable empty list is returned. The normal path returns a
        // new mutable ArrayList of copied entries.
        if (this.ad == null || this.ad.getImageInfoList() == null) {
            return Collections.emptyList();
        }
        List<ImageInfo> tapImageInfoList = this.ad.getImageInfoList();
        for (int i = 0; i < tapImageInfoList.size(); i++) {
            ImageInfo imageInfo = tapImageInfoList.get(i);
            ImageInfo dirichletImageInfo = new ImageInfo();
            dirichletImageInfo.width = imageInfo.width;
            dirichletImageInfo.height = imageInfo.height;
            dirichletImageInfo.imageUrl = imageInfo.imageUrl;
            imageInfoList.add(dirichletImageInfo);
        }
        return imageInfoList;
    }

    public TapNativeSplashInnerAdImpl(Context context, TapFeedAd tapFeedAd) {
        contextRef = new WeakReference<>(context);
        this.ad = tapFeedAd;
    }

    /**
     * Moves the ad's view into mediaView, for video creatives only. It does nothing if
     * getInternalAdView has not yet created mediaView or the ad has been cleared, so that call
     * must come first for the video to be shown.
     */
    private void bindTapAdnMediaView() {
        FrameLayout view = mediaView;
        TapFeedAd ad = this.ad;
        if (view == null || ad == null) {
            return;
        }

        if (getImageMode() == Constants.ImageMode.VIDEO) {
            View adView = ad.getAdView();
            if (adView == null) return;
            ViewParent parent = adView.getParent();
            // Android forbids a view from having two parents, so the ad view is detached before
            // being added here.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            view.removeAllViews();
            view.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            view.requestLayout();
        }
    }

    @Override
    public void bindNativeSplashInteraction(Activity activity, DirichletAdNativeContainer nativeContainer, List<View> clickViews, List<View> creativeViews) {
        TapFeedAd ad = this.ad;
        if (ad == null) {
            // Binding after destroy fails fast instead of registering against a cleared ad.
            throw new IllegalStateException("tapadn native ad is null");
        }
        nativeContainer.initContainer(new FrameLayout(activity));
        // Both click kinds go to notifySplashAdClick, and exposure is reported only from
        // onAdValidView. Every notification is dropped once released is set.
        ad.registerViewForInteraction(activity, nativeContainer, clickViews, creativeViews, null, null, null, new TapFeedAd.AdInteractionListener() {
            @Override
            public void onAdShow(TapFeedAd tapFeedAd) {// ignore
            }

            @Override
            public void onAdClicked(View view, TapFeedAd tapFeedAd) {
                if (released.get()) return;
                notifySplashAdClick(view);
            }

            @Override
            public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                if (released.get()) return;
                notifySplashAdClick(view);
            }

            @Override
            public void onDownloadWindowConfirm(TapFeedAd tapFeedAd) {
                // ignore
            }

            @Override
            public void onAdValidView(TapFeedAd tapFeedAd) {
                if (released.get()) return;
                notifySplashAdShow(nativeContainer);
            }

            @Override
            public void onDistinctAdShow(TapFeedAd tapFeedAd) { // ignore
            }
        });
        // Runs after registration, which is the point where the ad view is expected to exist.
        bindTapAdnMediaView();

        // add download listener
        ad.setDownloadListener(downloadListener);
        // video callback
        ad.setVideoAdListener(videoListener);
    }

    @Override
    public void destroy() {
        // 幂等：方法幂等 (方法只能被调用一次)
        if (!released.compareAndSet(false, true)) return;

        super.destroy();
        TapFeedAd ad = this.ad;
        // Clearing the field makes every getter fall back to its default and makes later binding
        // throw.
        this.ad = null;
        if (ad != null) {
            // Each clear is wrapped separately so an exception cannot skip dispose.
            try {
                ad.setDownloadListener(null);
            } catch (Exception ignore) {
            }
            try {
                ad.setVideoAdListener(null);
            } catch (Exception ignore) {
            }
            ad.dispose();
        }
        this.mediaView = null;
    }

    @Override
    public long getRtbPrice() {
        TapFeedAd ad = this.ad;
        return ad == null ? 0 : ad.getPrice();
    }

    @Override
    public int getImageMode() {
        TapFeedAd ad = this.ad;
        // Defaulting to BIG_IMAGE means getInternalAdView returns null after destroy.
        return ad == null ? Constants.ImageMode.BIG_IMAGE : ad.getImageMode();
    }

    @Override
    public boolean isValid() {
        TapFeedAd ad = this.ad;
        return ad != null && ad.isValid();
    }

    @Override
    public View getInternalAdView(Context context) {
        // Only video creatives get a holder view; every other image mode returns null.
        if (getImageMode() != Constants.ImageMode.VIDEO) {
            return null;
        }
        FrameLayout layout = this.mediaView;
        if (layout != null) {
            return layout;
        }
        // A null argument falls back to the context given at construction, if it is still
        // reachable.
        if (context == null) {
            context = contextRef.get();
        }
        if (context == null) {
            return null;
        }

        // The second check inside the lock ensures that two racing threads create only one holder.
        synchronized (this) {
            if (mediaView == null) {
                mediaView = new FrameLayout(context);
                mediaView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        return mediaView;
    }

    @Override
    public void innerWin(long secondPrice, long price, String reason) {
        TapFeedAd ad = this.ad;
        if (ad != null) {
            ad.sendWinNotification(BidNotifyParams.winParams(secondPrice, price));
        }
    }

    @Override
    public void innerLoss(long secondPrice, String lossCode, String reason) {
        TapFeedAd ad = this.ad;
        if (ad != null) {
            ad.sendLossNotification(BidNotifyParams.lossParams(secondPrice, reason));
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        TapFeedAd ad = this.ad;
        return ad == null ? Collections.emptyMap() : ad.getMediaExtraInfo();
    }

    @Override
    public int getInteractionType() {
        TapFeedAd ad = this.ad;
        // Only a raw type of exactly 1 maps to DOWNLOAD; a cleared ad or any other value gives
        // UNKOWN.
        return ad != null && ad.getInteractionType() == 1 ? Constants.InteractionType.DOWNLOAD : Constants.InteractionType.UNKOWN;
    }

    @Override
    public float getScore() {
        TapFeedAd ad = this.ad;
        return ad == null ? 0 : ad.getScore();
    }

    @Override
    public String getTitle() {
        TapFeedAd ad = this.ad;
        return ad == null ? "" : ad.getTitle();
    }

    @Override
    public String getDescription() {
        TapFeedAd ad = this.ad;
        return ad == null ? "" : ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        TapFeedAd ad = this.ad;
        return ad == null ? "" : ad.getIconUrl();
    }


    @Override
    public long getApkSizeBytes() {
        TapFeedAd ad = this.ad;
        return ad == null ? 0 : ad.getApkSizeBytes();
    }
}
