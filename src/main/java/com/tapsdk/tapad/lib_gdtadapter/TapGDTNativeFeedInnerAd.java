/*
 * Adapts a GDT unified native ad (NativeUnifiedADData) to the Dirichlet native feed ad contract.
 * Getters expose the GDT ad's title, image, app compliance info, price and status, with empty or
 * zero defaults. registerViewForInteraction binds the GDT ad to the caller's views and turns its
 * exposure, click, video and app-download callbacks into events on the shared listener. From a
 * "downloading" status until a finished, failed or paused status, a Timer polls download progress
 * every 300 ms, tracked by haveDownloading. destroy sets the released flag once, and every later
 * callback then does nothing; registerViewForInteraction binds whatever MediaView
 * getInternalAdView has created by then.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.ads.DirichletDownloadConfirmListener;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapGDTNativeFeedInnerAd extends DirichletNativeFeedInnerAd {

    /**
     * Source GDT ad, set to null by destroy. Each getter copies it into a local first, so a
     * concurrent destroy cannot null it between the check and the use, and falls back to an empty
     * or zero value.
     */
    NativeUnifiedADData adData;
    /**
     * Held weakly so a pending ad does not keep an Activity alive; getInternalAdView returns null
     * once the context has been collected.
     */
    WeakReference<Context> context = new WeakReference<>(null);
    /**
     * Flipped once by destroy; every GDT callback and the progress task check it and drop events
     * after release.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    DirichletAdRequest adRequest;
    /**
     * Volatile so the double-checked lazy creation in getInternalAdView publishes a fully built
     * view to other threads.
     */
    volatile MediaView mediaView;

    /**
     * True while a progress timer is running. It stops repeated downloading statuses from starting
     * a second timer, and it decides how download confirm and cancel requests are answered.
     */
    final AtomicBoolean haveDownloading = new AtomicBoolean(false);
    Timer progressTimer;
    TimerTask progressTimerTask;
    /**
     * Last estimated downloaded byte count written by the progress task and reported by pause and
     * error events; stopDownload does not reset it.
     */
    long curBytes = 0;

    public TapGDTNativeFeedInnerAd(NativeUnifiedADData adData, DirichletAdRequest adRequest, Context context) {
        this.adData = adData;
        this.adRequest = adRequest;
        this.context = new WeakReference<>(context);
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        NativeUnifiedADData adData = this.adData;
        if (adData == null) {
            return Collections.emptyMap();
        }
        Map<String, Object> extraInfo = adData.getExtraInfo();
        return UIUtils.transferExtraInfo(extraInfo);
    }

    @Override
    public String getIconUrl() {
        NativeUnifiedADData adData = this.adData;
        return adData == null ? "" : adData.getIconUrl();
    }

    @Override
    public float getScore() {
        NativeUnifiedADData adData = this.adData;
        return adData == null ? 0f : adData.getAppScore();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        // The image fields are read without a null check, so after destroy the
        // NullPointerException is caught here and the result is an empty list. Only the single
        // cover image is reported.
        try {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageUrl = adData.getImgUrl();   // cover
            imageInfo.width = adData.getPictureWidth();
            imageInfo.height = adData.getPictureHeight();
            return Collections.singletonList(imageInfo);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    @Override
    public String getTitle() {
        NativeUnifiedADData adData = this.adData;
        return adData == null ? "" : adData.getTitle();
    }

    @Override
    public String getDescription() {
        NativeUnifiedADData adData = this.adData;
        return adData == null ? "" : adData.getDesc();
    }

    @Override
    public String getApkSize() {
        NativeUnifiedADData adData = this.adData;
        // Returns the package size as a decimal string, or "0" when the ad or its app info is
        // missing; getApkSizeBytes gives the same value as a number.
        return adData == null || adData.getAppMiitInfo() == null ? "0" : ("" + adData.getAppMiitInfo().getPackageSizeBytes());
    }

    @Override
    public long getApkSizeBytes() {
        NativeUnifiedADData adData = this.adData;
        return adData == null || adData.getAppMiitInfo() == null ? 0 : adData.getAppMiitInfo().getPackageSizeBytes();
    }

    @Override
    public int getInteractionType() {
        NativeUnifiedADData adData = this.adData;
        // Only app ads are reported as download interactions; everything else, including a
        // destroyed ad, is UNKOWN.
        return adData != null && adData.isAppAd() ? Constants.InteractionType.DOWNLOAD : Constants.InteractionType.UNKOWN;
    }

    @Override
    public int getImageMode() {
        NativeUnifiedADData adData = this.adData;
        if (adData != null) {
            // Pattern type 2 maps to VIDEO mode; any other pattern, or no ad, falls back to
            // BIG_IMAGE.
            int adPatternType = adData.getAdPatternType();
            if (adPatternType == 2) {
                return Constants.ImageMode.VIDEO;
            }
        }
        return Constants.ImageMode.BIG_IMAGE;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        NativeUnifiedADData adData = this.adData;
        // App info is captured once at call time, so the returned object keeps answering from it
        // even after destroy nulls adData. Each field becomes an empty string when the info or
        // that value is null.
        final NativeUnifiedADAppMiitInfo info = adData == null ? null : adData.getAppMiitInfo();
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                return info == null || info.getAppName() == null ? "" : info.getAppName();
            }

            @Override
            public String getAppVersion() {
                return info == null || info.getVersionName() == null ? "" : info.getVersionName();
            }

            @Override
            public String getDeveloperName() {
                return info == null || info.getAuthorName() == null ? "" : info.getAuthorName();
            }

            @Override
            public String getPrivacyUrl() {
                return info == null || info.getPrivacyAgreement() == null ? "" : info.getPrivacyAgreement();
            }

            @Override
            public String getAdLogIconUrl() {
                // This adapter always reports an empty ad logo URL.
                return "";
            }

            @Override
            public String getFunctionDescUrl() {
                return info == null || info.getDescriptionUrl() == null ? "" : info.getDescriptionUrl();
            }

            @Override
            public String getPermissionUrl() {
                return info == null || info.getPermissionsUrl() == null ? "" : info.getPermissionsUrl();
            }
        };
    }


    @Override
    public void registerViewForInteraction(Activity activity, final DirichletAdNativeContainer adContainer,
                                           List<View> clickViews, List<View> creativeViews,
                                           final DirichletNativeFeedAd.AdInteractionListener listener) {
        // Captured once so the listeners below act on the same ad instance even if destroy later
        // clears the field.
        final NativeUnifiedADData boundAdData = adData;

        if (boundAdData == null) {
            throw new IllegalStateException("gdt native ad is null");
        }
        super.registerViewForInteraction(activity, adContainer, clickViews, creativeViews, listener);

        // bindAdToView takes a NativeAdContainer, so one is created and installed inside the
        // Dirichlet container through initContainer.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(activity);
        adContainer.initContainer(nativeAdContainer);

        final ArrayList<View> clicks = new ArrayList<>();
        final ArrayList<View> creatives = new ArrayList<>();

        // The caller may list its outer container as a click or creative view. That entry is
        // swapped for the inner NativeAdContainer that the ad is bound to, and all other views
        // pass through unchanged and in order.
        for (View v : clickViews) {
            if (v != adContainer) {
                clicks.add(v);
            } else {
                clicks.add(nativeAdContainer);
            }
        }

        for (View v : creativeViews) {
            if (v != adContainer) {
                creatives.add(v);
            } else {
                creatives.add(nativeAdContainer);
            }
        }

        boundAdData.bindAdToView(activity, nativeAdContainer, getLogoLayoutParams(activity),
                creatives, clicks);

        // Name and size are fixed at bind time and reused by every later download event; the size
        // is 0 when no app info is present.
        final String appName = getComplianceInfo().getAppName();
        final long apkSize = boundAdData.getAppMiitInfo() == null ? 0 : boundAdData.getAppMiitInfo().getPackageSizeBytes();

        boundAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (released.get()) {
                    return;
                }
                getListener().onShow(TapGDTNativeFeedInnerAd.this, adContainer);
            }

            @Override
            public void onADClicked() {
                if (released.get()) {
                    return;
                }
                getListener().onClick(TapGDTNativeFeedInnerAd.this, null, null);
            }

            @Override
            public void onADError(AdError error) {
                if (released.get()) {
                    return;
                }
                getListener().onRenderFail(TapGDTNativeFeedInnerAd.this, null, error.getErrorCode(), error.getErrorMsg());
            }

            // Maps app status codes to download events. Each finished, failed or paused state
            // stops the progress timer before notifying, so no progress event follows it. A
            // repeated downloading status starts no second timer. Failure is reported with code -1
            // and with curBytes as the downloaded size.
            @Override
            public void onADStatusChanged() {
                if (released.get()) {
                    return;
                }
                int appStatus = boundAdData.getAppStatus();
                if (appStatus == 4) {  // 下载中
                    startDownload(boundAdData, appName, apkSize);
                }
                if (appStatus == 8) { //下载完成
                    stopDownload();
                    // Completion reports apkSize as both the total and the downloaded size.
                    getListener().onDownloadComplete(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, appName, "");
                }
                if (appStatus == 1) { //安装完成
                    stopDownload();
                    getListener().onInstalled(TapGDTNativeFeedInnerAd.this, apkSize, appName, "");
                }
                if (appStatus == 16) { //下载失败
                    stopDownload();
                    getListener().onDownloadError(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, curBytes, appName, "", -1, "");
                }
                if (appStatus == 32) { //下载暂停
                    stopDownload();
                    getListener().onDownloadPause(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, curBytes, appName, "");
                }
            }
        });

        // Reports the status the ad already has at bind time, such as a download started earlier,
        // so the listener learns it before any change event arrives.
        syncCurrentDownloadStatus(boundAdData);

        // Binds whatever MediaView getInternalAdView has created so far. The video is set to
        // autoplay muted, with a cover image and a progress bar and without user controls.
        MediaView mediaView = this.mediaView;
        boundAdData.bindMediaView(mediaView,
                new VideoOption.Builder()
                        .setAutoPlayMuted(true)
                        .setAutoPlayPolicy(1)
                        .setNeedCoverImage(true)
                        .setNeedProgressBar(true)
                        .setEnableUserControl(false)
                        .build(), new NativeADMediaListener() {
                    @Override
                    public void onVideoInit() {

                    }

                    @Override
                    public void onVideoLoading() {
                    }

                    @Override
                    public void onVideoReady() {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoPrepared(TapGDTNativeFeedInnerAd.this);
                    }

                    @Override
                    public void onVideoStart() {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoStart(TapGDTNativeFeedInnerAd.this);
                    }

                    @Override
                    public void onVideoPause() {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoPause(TapGDTNativeFeedInnerAd.this);
                    }

                    @Override
                    public void onVideoResume() {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoResume(TapGDTNativeFeedInnerAd.this);
                    }

                    @Override
                    public void onVideoCompleted() {
                        if (released.get()) {
                            return;
                        }
                        // Completion is reported with a duration of 0.
                        getListener().onVideoComplete(TapGDTNativeFeedInnerAd.this, 0L);
                    }

                    @Override
                    public void onVideoError(AdError error) {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoError(TapGDTNativeFeedInnerAd.this, error.getErrorCode(), error.getErrorMsg());
                    }

                    // A video stop is reported to the listener as a pause.
                    @Override
                    public void onVideoStop() {
                        if (released.get()) {
                            return;
                        }
                        getListener().onVideoPause(TapGDTNativeFeedInnerAd.this);
                    }

                    @Override
                    public void onVideoClicked() {
                    }

                    @Override
                    public void onVideoLoaded(int videoDuration) {
                    }
                });
        // Download confirmation is set up only for app ads. With a self double window, the ad's
        // request is forwarded to the listener. When a double window is configured but not
        // self-handled, no confirm listener is installed here. Otherwise the adapter answers the
        // ad itself.
        if (boundAdData.isAppAd()) {
            if (isSelfDoubleWindow()) {
                boundAdData.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, final DownloadConfirmCallBack downloadConfirmCallBack) {
                        if (released.get()) {
                            downloadConfirmCallBack.onCancel();
                            return;
                        }
                        getListener().onDownloadWindowConfirm(TapGDTNativeFeedInnerAd.this);
                        setDownloadConfirmListener(new DirichletDownloadConfirmListener() {

                            @Override
                            public void onDownloadConfirm() {
                                if (released.get()) {
                                    downloadConfirmCallBack.onCancel();
                                    setDownloadConfirmListener(null);
                                    return;
                                }
                                // A confirm is passed to the ad only when no download is running;
                                // the listener is cleared either way.
                                if (!haveDownloading.get()) {
                                    downloadConfirmCallBack.onConfirm();
                                }
                                setDownloadConfirmListener(null);
                            }

                            @Override
                            public void onDownloadCancel() {
                                if (released.get()) {
                                    downloadConfirmCallBack.onCancel();
                                    setDownloadConfirmListener(null);
                                    return;
                                }
                                // A cancel is answered with onConfirm when a download is already
                                // running and with onCancel otherwise.
                                if (haveDownloading.get()) {
                                    downloadConfirmCallBack.onConfirm();
                                } else {
                                    downloadConfirmCallBack.onCancel();
                                }
                                setDownloadConfirmListener(null);
                            }
                        });
                    }


                });
            } else if (!getConfig().getSpaceConfig().isDoubleWindow()) {
                boundAdData.setDownloadConfirmListener(new DownloadConfirmListener() {
                    @Override
                    public void onDownloadConfirm(Activity activity, int scenes, String infoUrl, DownloadConfirmCallBack downloadConfirmCallBack) {
                        if (released.get()) {
                            downloadConfirmCallBack.onCancel();
                            return;
                        }
                        // Without a confirmation window the adapter decides alone: it cancels a
                        // new request while a download is already running and confirms it
                        // otherwise.
                        if (haveDownloading.get()) {
                            downloadConfirmCallBack.onCancel();
                        } else {
                            downloadConfirmCallBack.onConfirm();
                        }
                    }
                });
            }
        }
    }

    /**
     * Uses an if/else chain over the same status codes as onADStatusChanged. Name and size are
     * read through getComplianceInfo and getApkSizeBytes, which yield empty and zero defaults if
     * the ad field was cleared.
     */
    private void syncCurrentDownloadStatus(NativeUnifiedADData boundAdData) {
        if (!boundAdData.isAppAd() || released.get()) {
            return;
        }
        int appStatus = boundAdData.getAppStatus();
        String appName = getComplianceInfo().getAppName();
        long apkSize = getApkSizeBytes();

        if (appStatus == 4) {  // 下载中
            startDownload(boundAdData, appName, apkSize);
        } else if (appStatus == 8) {  //下载完成
            stopDownload();
            getListener().onDownloadComplete(this, apkSize, apkSize, appName, "");
        } else if (appStatus == 1) {  //安装完成
            stopDownload();
            getListener().onInstalled(this, apkSize, appName, "");
        } else if (appStatus == 16) {  //下载失败
            stopDownload();
            getListener().onDownloadError(this, apkSize, apkSize, curBytes, appName, "", -1, "");
        } else if (appStatus == 32) {  //下载暂停
            stopDownload();
            getListener().onDownloadPause(this, apkSize, apkSize, curBytes, appName, "");
        }
    }

    /**
     * compareAndSet means only the first caller while downloading emits onDownloadStart and
     * creates the timer. The timer fires at once and then every 300 ms on the Timer's own
     * background thread.
     */
    void startDownload(final NativeUnifiedADData downloadAdData, final String appName, final long apkSize) {
        if (released.get()) {
            return;
        }
        if (haveDownloading.compareAndSet(false, true)) {

            getListener().onDownloadStart(this, apkSize, appName, "");
            progressTimer = new Timer();
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (released.get()) {
                        return;
                    }
                    int progress;
                    // A failing getProgress skips only that tick; the timer keeps running.
                    try {
                        progress = downloadAdData.getProgress();
                    } catch (Exception e) {
                        return;
                    }

                    // Checked again after getProgress because destroy may run on another thread in
                    // the meantime.
                    if (released.get()) {
                        return;
                    }
                    // Progress is a percentage, so apkSize 50,000,000 at progress 37 gives
                    // curBytes 18,500,000. Multiplying before dividing keeps precision. The event
                    // passes apkSize as both size arguments.
                    curBytes = apkSize * progress / 100;
                    getListener().onDownloadProgress(TapGDTNativeFeedInnerAd.this, apkSize, apkSize, progress, appName);
                }
            };
            progressTimer.schedule(progressTimerTask, 0, 300);
        }
    }

    /**
     * Clears the flag first so a later downloading status can start a new timer. Nulling the
     * fields lets that new timer replace them, and the method does nothing more when no timer
     * exists.
     */
    void stopDownload() {
        haveDownloading.set(false);
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    protected View getInternalAdView() {
        // Fast path without locking; codebitGetView is reported on every return of a view, not
        // only when it is created.
        if (mediaView != null) {
            getListener().codebitGetView(this, mediaView);
            return mediaView;
        }
        if (mediaView == null) {
            // Double-checked locking on this, relying on the volatile field, so concurrent callers
            // create only one MediaView.
            synchronized (this) {
                if (mediaView == null) {
                    Context context = this.context.get();
                    if (context == null) {
                        return null;
                    }
                    mediaView = new MediaView(context);
                    // A freshly constructed view normally has no layout params, so the first
                    // branch applies. Either way the view is sized to the request's accepted
                    // express image width and height.
                    FrameLayout.LayoutParams metrics = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                    if (metrics == null) {
                        metrics = new FrameLayout.LayoutParams(adRequest.expressImageAcceptedWidth,
                                adRequest.expressImageAcceptedHeight);
                    } else {
                        metrics.width = adRequest.expressImageAcceptedWidth;
                        metrics.height = adRequest.expressImageAcceptedHeight;
                    }
                    mediaView.setLayoutParams(metrics);
                    mediaView.setVisibility(View.VISIBLE);
                    getListener().codebitGetView(this, mediaView);
                }
            }
        }
        return mediaView;
    }

    @Override
    public void destroy() {
        // Only the first call proceeds; later calls return at once.
        if (!this.released.compareAndSet(false, true)) {
            return;
        }
        super.destroy();
        // Stops the timer so no progress task keeps running after release.
        stopDownload();

        NativeUnifiedADData adData = this.adData;
        // Cleared before the GDT ad is torn down so getters and isValid see a released ad
        // immediately.
        this.adData = null;
        if (adData != null) {
            // Each listener is detached in its own try, so a failure in one still lets the next
            // step and adData.destroy run.
            try {
                adData.setNativeAdEventListener(null);
            } catch (Exception ignored) {
            }
            try {
                adData.setDownloadConfirmListener(null);
            } catch (Exception ignored) {
            }
            adData.destroy();
        }
        this.mediaView = null;
    }

    @Override
    public boolean isValid() {
        NativeUnifiedADData adData = this.adData;
        // False once destroyed, or when the GDT ad itself reports it is no longer valid.
        return adData != null && adData.isValid();
    }

    @Override
    protected long getRtbPrice() {
        NativeUnifiedADData adData = this.adData;
        // The bidding price is the GDT eCPM, and 0 after destroy.
        return adData == null ? 0 : adData.getECPM();
    }

    @Override
    public void innerWin(long win, long second, String level) {
        NativeUnifiedADData adData = this.adData;
        if (adData != null) {
            // The win notification is built from the win and second prices; nothing is sent after
            // destroy.
            adData.sendWinNotification(Utils.getWinMap(win, second));
        }
    }

    @Override
    public void innerLoss(long highestLossWinPrice, String secondWinAdNetworkName, String lossReason) {
        NativeUnifiedADData adData = this.adData;
        if (adData != null) {
            // The loss notification carries the highest price, the winning network name and the
            // reason; nothing is sent after destroy.
            adData.sendLossNotification(Utils.getLossMap(highestLossWinPrice, secondWinAdNetworkName, lossReason));
        }
    }
}
