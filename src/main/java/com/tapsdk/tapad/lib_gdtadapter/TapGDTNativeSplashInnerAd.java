/*
 * Adapts one NativeUnifiedADData to the Dirichlet native splash contract. The getters read the
 * wrapped ad and fall back to empty or zero values. getInternalAdView lazily builds a MediaView
 * for video creatives. bindNativeSplashInteraction attaches the ad to the host container and
 * forwards exposure, click, error, video and app-download callbacks to the base class notify
 * methods. Every callback and the progress timer task check the shared released flag, so once
 * destroy runs no more notifications go out. Download progress is polled by a Timer from the
 * downloading status until a stopping status arrives.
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
import com.tapsdk.tapad.group.ads.DirichletNativeSplashInnerAd;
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

public class TapGDTNativeSplashInnerAd extends DirichletNativeSplashInnerAd {

    /**
     * Created for each download run in startDownload, then cancelled and nulled in stopDownload; a
     * new Timer is needed each time because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer progressTimer;
    private TimerTask progressTimerTask;

    /**
     * Set once, by destroy; callbacks and the timer task check it first so that events arriving
     * after teardown are dropped.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * True from a downloading status until the next stop; it prevents a second timer and makes the
     * download confirm dialog cancel while a download is running.
     */
    private final AtomicBoolean haveDownloading = new AtomicBoolean(false);

    /**
     * Weak so that this ad does not keep the creating Context alive; it is used only when
     * getInternalAdView receives a null context.
     */
    private final WeakReference<Context> contextRef;
    private final DirichletAdRequest adRequest;

    private NativeUnifiedADData adData;
    /**
     * Volatile so that the unsynchronized first check in getInternalAdView sees a view that
     * another thread published inside the synchronized block.
     */
    private volatile MediaView mediaView;
    /**
     * Last estimated number of downloaded bytes, written by the timer thread and reported on
     * download error or pause; it stays 0 if no tick has run.
     */
    private long curBytes = 0;

    public TapGDTNativeSplashInnerAd(NativeUnifiedADData ad, DirichletAdRequest adRequest, Context context) {
        this.adData = ad;
        this.adRequest = adRequest;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return adData == null ? Collections.<String, Object>emptyMap() : UIUtils.transferExtraInfo(adData.getExtraInfo());
    }

    @Override
    public String getIconUrl() {
        return adData == null ? "" : adData.getIconUrl();
    }

    @Override
    public float getScore() {
        return adData == null ? 0 : adData.getAppScore();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        if (adData == null) {
            return Collections.emptyList();
        }
        // The main image comes first with its reported size; extra images from getImgList follow
        // with width and height 0 because no size is given for them. addImageInfo skips null or
        // empty URLs, so the list can be empty.
        List<ImageInfo> listInfo = new ArrayList<>();
        addImageInfo(listInfo, adData.getImgUrl(), adData.getPictureWidth(), adData.getPictureHeight());
        List<String> imgList = adData.getImgList();
        if (imgList != null) {
            for (String imgUrl : imgList) {
                addImageInfo(listInfo, imgUrl, 0, 0);
            }
        }
        return listInfo;
    }

    private void addImageInfo(List<ImageInfo> list, String url, int width, int height) {
        if (list == null || url == null || url.length() == 0) return;
        ImageInfo img = new ImageInfo();
        img.imageUrl = url;
        img.width = width;
        img.height = height;
        list.add(img);
    }

    @Override
    public String getTitle() {
        return adData == null ? "" : adData.getTitle();
    }

    @Override
    public String getDescription() {
        return adData == null ? "" : adData.getDesc();
    }

    @Override
    public long getApkSizeBytes() {
        NativeUnifiedADAppMiitInfo appMiitInfo = adData == null ? null : adData.getAppMiitInfo();
        return appMiitInfo == null ? 0 : appMiitInfo.getPackageSizeBytes();
    }

    @Override
    public int getInteractionType() {
        //noinspection ConstantConditions
        return adData != null && adData.isAppAd() ? Constants.InteractionType.DOWNLOAD : Constants.InteractionType.UNKOWN;
    }

    @Override
    public int getImageMode() {
        // Only pattern type 2 counts as video; any other type, or a destroyed ad, falls back to
        // BIG_IMAGE. This result also decides whether getInternalAdView builds a MediaView.
        if (adData != null) {
            int adMode = adData.getAdPatternType();
            if (adMode == 2) {
                return Constants.ImageMode.VIDEO;
            }
        }
        return Constants.ImageMode.BIG_IMAGE;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // The info object is read once, here; the returned instance keeps it even after destroy,
        // and each getter turns a null object or null field into an empty string.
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
            public String getFunctionDescUrl() {
                return info == null || info.getDescriptionUrl() == null ? "" : info.getDescriptionUrl();
            }

            @Override
            public String getPermissionUrl() {
                return info == null || info.getPermissionsUrl() == null ? "" : info.getPermissionsUrl();
            }

            @Override
            public String getAdLogIconUrl() {
                return "";
            }
        };
    }

    @Override
    protected View getInternalAdView(Context context) {
        // Non-video creatives get no internal view.
        if (getImageMode() != Constants.ImageMode.VIDEO) {
            return null;
        }

        if (mediaView != null) {
            return mediaView;
        }

        // The second null test inside the lock stops two threads from each creating a MediaView.
        synchronized (this) {
            if (mediaView == null) {
                if (context == null) {
                    context = contextRef.get();
                }

                if (context == null) {
                    return null;  // can not create view
                }

                mediaView = new MediaView(context);
                // The size comes from the request when it gives a positive image or view size, and
                // otherwise from the screen; see resolveWidth and resolveHeight.
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(resolveWidth(context), resolveHeight(context));
                mediaView.setLayoutParams(layoutParam);
                mediaView.setVisibility(View.VISIBLE);
            }
        }
        return mediaView;
    }

    @Override
    protected void bindNativeSplashInteraction(Activity activity, DirichletAdNativeContainer container, List<View> clickViewList, List<View> creativeViewList) {

        // Local copy so that the listeners below keep using this SDK object even after destroy
        // sets the field to null.
        final NativeUnifiedADData boundAdData = adData;
        if (boundAdData == null) throw new IllegalStateException("gdt native ad is null");

        // initContainer hands the SDK container to the Dirichlet container before the ad is bound
        // to it.
        NativeAdContainer nativeAdContainer = new NativeAdContainer(activity);
        container.initContainer(nativeAdContainer);
        boundAdData.bindAdToView(activity, nativeAdContainer, getAdLogoLayoutParams(activity), creativeViewList, clickViewList);

        boundAdData.setNativeAdEventListener(new NativeADEventListener() {
            // The app name and size are captured once, at bind time, and every status callback
            // reuses them.
            final String appName = getComplianceInfo().getAppName();
            final long apkSize = getApkSizeBytes();

            @Override
            public void onADExposed() {
                if (released.get()) return;
                notifySplashAdShow(container);
            }

            @Override
            public void onADClicked() {
                if (released.get()) return;
                notifySplashAdClick(container);
            }

            @Override
            public void onADError(AdError error) {
                if (released.get()) return;
                notifyRenderFail(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                if (released.get()) return;
                int status = boundAdData.getAppStatus();  //应用状态 1:已安装 4:下载中 8:下载完成 16:下载失败 32:暂停下载
                // A downloading status can repeat, but the compareAndSet in startDownload lets
                // only the first one send the start notice and start the timer. Each other listed
                // status stops the timer and clears haveDownloading, so a later downloading status
                // begins a new run.
                if (status == 4) startDownload(boundAdData, appName, apkSize);
                if (status == 8) {
                    stopDownload();
                    // Completion reports the full package size as both the total and the
                    // downloaded bytes.
                    notifyDownloadComplete(apkSize, apkSize, appName, "");
                }
                if (status == 1) {
                    stopDownload();
                    notifyInstalled(apkSize, appName, "");
                }
                if (status == 16) {
                    stopDownload();
                    // Error and pause report curBytes from the last timer tick. For example, a 40%
                    // tick on a 50,000,000-byte package gives 20,000,000.
                    notifyDownloadError(apkSize, apkSize, curBytes, appName, "", -1, "");
                }
                if (status == 32) {
                    stopDownload();
                    notifyDownloadPause(apkSize, apkSize, curBytes, appName, "");
                }
            }
        });

        // The media view is bound only if getInternalAdView ran before this call; otherwise
        // mediaListener is never wired and no video events are forwarded.
        if (mediaView != null && getImageMode() == Constants.ImageMode.VIDEO) {
            boundAdData.bindMediaView(mediaView,
                    new VideoOption.Builder().setAutoPlayMuted(true).setAutoPlayPolicy(1)
                            .setNeedCoverImage(true).setNeedProgressBar(true).setEnableUserControl(false)
                            .build(),
                    mediaListener
            );
        }
        // The confirm listener is installed unless the space config turns on double window; a
        // missing config or space config counts as off.
        if (getConfig() == null || getConfig().getSpaceConfig() == null || !getConfig().getSpaceConfig().isDoubleWindow()) {
            boundAdData.setDownloadConfirmListener(new DownloadConfirmListener() {
                @Override
                public void onDownloadConfirm(Activity activity, int event, String fileSize, DownloadConfirmCallBack dialog) {
                    if (released.get()) {
                        dialog.onCancel();
                        return;
                    }
                    // While a download is already running, the new request is cancelled instead of
                    // starting a second download.
                    if (haveDownloading.get()) dialog.onCancel();
                    else dialog.onConfirm();
                }
            });
        }
    }

    private void startDownload(NativeUnifiedADData boundAdData, String appName, long apkSize) {
        if (released.get()) return;

        // Only the caller that flips the flag creates the timer, so concurrent downloading
        // statuses cannot start two timers.
        if (haveDownloading.compareAndSet(false, true)) {
            notifyDownloadStart(apkSize, appName, "");
            progressTimer = new Timer();
            progressTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (released.get()) return;
                    int progress;
                    try {
                        progress = boundAdData.getProgress();
                    } catch (Exception e) {
                        return;
                    }
                    // Checked again because destroy may have run while getProgress was executing.
                    if (released.get()) return;

                    // Progress is a percentage, and multiplying by the long apkSize keeps the
                    // product in long range. For example, progress 40 with apkSize 50,000,000
                    // gives 20,000,000.
                    curBytes = progress * apkSize / 100;
                    notifyDownloadProgress(apkSize, apkSize, progress, appName);
                }
            };
            // The first poll runs at once, then every 300 ms on the Timer's own background thread.
            progressTimer.schedule(progressTimerTask, 0, 300);
        }
    }

    /**
     * Both fields are null-checked, so this also works when no download is running; it is called
     * on stopping statuses and from destroy.
     */
    private void stopDownload() {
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

    /**
     * The order is the image accepted width, then the view accepted width, each used only when
     * positive, then the screen. For example, an image width of 0 and a view width of 720 give
     * 720.
     */
    private int resolveWidth(Context context) {
        if (adRequest != null && adRequest.expressImageAcceptedWidth > 0) {
            return adRequest.expressImageAcceptedWidth;
        } else if (adRequest != null && adRequest.expressViewAcceptedWidth > 0) {
            return adRequest.expressViewAcceptedWidth;
        }
        return resolveScreenDimension(context, true);
    }

    private int resolveHeight(Context context) {
        if (adRequest != null && adRequest.expressImageAcceptedHeight > 0) {
            return adRequest.expressImageAcceptedHeight;
        } else if (adRequest != null && adRequest.expressViewAcceptedHeight > 0) {
            return adRequest.expressViewAcceptedHeight;
        }
        return resolveScreenDimension(context, false);
    }

    /**
     * Screen type 1 makes the width the longer screen side and the height the shorter one; type 2
     * does the reverse; any other type, or no config, uses the raw values. For example, a 1080 by
     * 2400 screen with type 1 gives width 2400 and height 1080.
     */
    private int resolveScreenDimension(Context context, boolean isWidth) {
        int w = UIUtils.getScreenWidthInPx(context);
        int h = UIUtils.getScreenHeightInPx(context);
        // 分别取长短边
        if (getConfig() != null && getConfig().getScreenType() == 1) {
            return isWidth ? Math.max(w, h) : Math.min(w, h);
        } else if (getConfig() != null && getConfig().getScreenType() == 2) {
            return isWidth ? Math.min(w, h) : Math.max(w, h);
        } else {
            return isWidth ? w : h;
        }
    }

    @Override
    public void destroy() {
        // compareAndSet makes the teardown run only once; setting released first also silences
        // callbacks that arrive during teardown.
        if (!released.compareAndSet(false, true)) {
            // has been destroyed.
            return;
        }
        super.destroy();
        stopDownload();
        // The field is cleared before the SDK object is destroyed, so from now on the getters
        // return their empty defaults.
        NativeUnifiedADData boundAdData = adData;
        adData = null;
        if (boundAdData != null) {
            // Failures while removing a listener are ignored so that the SDK destroy call below
            // still runs.
            try {
                boundAdData.setNativeAdEventListener(null);
            } catch (Exception e) {
            }
            try {
                boundAdData.setDownloadConfirmListener(null);
            } catch (Exception e) {
            }
            boundAdData.destroy();
        }
        mediaView = null;
    }

    @Override
    public boolean isValid() {
        return adData != null && adData.isValid();
    }

    @Override
    protected long getRtbPrice() {
        return adData == null ? 0 : adData.getECPM();
    }

    @Override
    public void innerWin(long secondPrice, long primaryPrice, String extra) {
        if (adData != null) adData.sendWinNotification(Utils.getWinMap(secondPrice, primaryPrice));
    }

    @Override
    public void innerLoss(long primaryPrice, String reason, String adId) {
        if (adData != null) adData.sendLossNotification(Utils.getLossMap(primaryPrice, reason, adId));
    }

    /**
     * Forwards video lifecycle events to the base class unless the ad is released. Init, loading,
     * click and loaded events are ignored, and a stop is reported as a pause.
     */
    private final NativeADMediaListener mediaListener = new NativeADMediaListener() {

        @Override
        public void onVideoInit() {
        }

        @Override
        public void onVideoLoading() {
        }

        @Override
        public void onVideoReady() {
            if (released.get()) return;
            notifyVideoPrepared();
        }

        @Override
        public void onVideoStart() {
            if (released.get()) return;
            notifyVideoStart();
        }

        @Override
        public void onVideoPause() {
            if (released.get()) return;
            notifyVideoPause();
        }

        @Override
        public void onVideoResume() {
            if (released.get()) return;
            notifyVideoResume();
        }

        @Override
        public void onVideoCompleted() {
            if (released.get()) return;
            notifyVideoComplete(0);
        }

        @Override
        public void onVideoError(AdError error) {
            if (released.get()) return;
            notifyVideoError(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onVideoClicked() {
        }

        @Override
        public void onVideoStop() {
            if (released.get()) return;
            notifyVideoPause();
        }

        @Override
        public void onVideoLoaded(int videoDuration) {
        }
    };
}
