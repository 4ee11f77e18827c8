/*
 * Adapts a CSJ feed ad into a native splash ad for the Dirichlet group layer. The getters read
 * from feedAd and fall back to "", 0, an empty list or a default mode once it is gone.
 * bindNativeSplashInteraction builds the container, adds the CSJ logo and registers click and show
 * callbacks. It then attaches the download and video listeners, which turn SDK callbacks into the
 * base class notify calls. destroy runs once: it sets released, nulls feedAd and tears down the
 * SDK object, after which isValid is false and every listener drops its events.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tapsdk.tapad.group.ads.DirichletNativeSplashInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJNativeSplashInnerAd extends DirichletNativeSplashInnerAd {

    /**
     * Set only by destroy through compareAndSet, so teardown runs at most once even on repeated or
     * concurrent calls; every SDK callback below checks it and forwards nothing after release.
     */
    private final AtomicBoolean released = new AtomicBoolean(false);

    /**
     * Nulled by destroy, which is why each getter checks it before reading from the SDK.
     */
    private TTFeedAd feedAd;

    public TapCSJNativeSplashInnerAd(TTFeedAd ad) {
        this.feedAd = ad;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        if (feedAd == null) return Collections.emptyMap();
        return UIUtils.transferExtraInfo(feedAd.getMediaExtraInfo());
    }

    @Override
    public String getIconUrl() {

        return feedAd == null || feedAd.getIcon() == null ? "" : feedAd.getIcon().getImageUrl();
    }

    @Override
    public float getScore() {
        return feedAd == null ? 0 : feedAd.getAppScore();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {

        // Null entries in the SDK list are skipped, so the result can be shorter; a list of
        // [image, null] yields one ImageInfo.
        if (feedAd == null || feedAd.getImageList() == null)
            return Collections.emptyList();

        List<ImageInfo> result = new ArrayList<>();

        for (TTImage image : feedAd.getImageList()) {
            if (image == null) continue;
            ImageInfo info = new ImageInfo();
            info.imageUrl = image.getImageUrl();
            info.width = image.getWidth();
            info.height = image.getHeight();
            result.add(info);
        }

        return result;
    }

    @Override
    public String getTitle() {

        return feedAd == null ? "" : feedAd.getTitle();
    }

    @Override
    public String getDescription() {


        return feedAd == null ? "" : feedAd.getDescription();
    }

    @Override
    public long getApkSizeBytes() {
        return feedAd == null ? 0 : feedAd.getAppSize();
    }

    @Override
    public int getInteractionType() {
        // CSJ interaction type 4 marks an app download ad
        return feedAd != null && feedAd.getInteractionType() == 4 ? Constants.InteractionType.DOWNLOAD : Constants.InteractionType.UNKOWN;
    }

    @Override
    public int getImageMode() {
        // With no ad the mode falls back to the big image mode rather than video.
        if (feedAd == null) return Constants.ImageMode.BIG_IMAGE;

        int imageMode = feedAd.getImageMode();

        // CSJ image modes 5 and 15 map to mode 2, all others to mode 1
        return imageMode == 5 || imageMode == 15 ?
                Constants.ImageMode.VIDEO : Constants.ImageMode.BIG_IMAGE;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // The SDK compliance info is read once, when this method is called; the returned object
        // maps a null info or any null field to "", and the ad log icon URL is always "".
        final com.bytedance.sdk.openadsdk.ComplianceInfo info = feedAd == null ? null : feedAd.getComplianceInfo();

        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                return info == null || info.getAppName() == null ? "" : info.getAppName();
            }

            @Override
            public String getAppVersion() {
                return info == null || info.getAppVersion() == null ? "" : info.getAppVersion();
            }

            @Override
            public String getDeveloperName() {
                return info == null || info.getDeveloperName() == null ? "" : info.getDeveloperName();
            }

            @Override
            public String getPrivacyUrl() {
                return info == null || info.getPrivacyUrl() == null ? "" : info.getPrivacyUrl();
            }

            @Override
            public String getFunctionDescUrl() {
                return info == null || info.getFunctionDescUrl() == null ? "" : info.getFunctionDescUrl();
            }

            @Override
            public String getPermissionUrl() {
                return info == null || info.getPermissionUrl() == null ? "" : info.getPermissionUrl();
            }

            @Override
            public String getAdLogIconUrl() {
                return "";
            }
        };
    }

    @Override
    protected View getInternalAdView(Context context) {
        // Returns null after destroy, since feedAd is null then.
        return feedAd == null ? null : feedAd.getAdView();
    }

    @Override
    protected void bindNativeSplashInteraction(Activity activity, DirichletAdNativeContainer adContainer, List<View> clickViews, List<View> creativeViews) {
        // Must be called before destroy; after release it throws instead of binding.
        if (feedAd == null)
            throw new IllegalStateException("csj native ad is null");

        // The container is initialised with a fresh FrameLayout before the logo is added to it and
        // before the SDK registers it for interaction.
        adContainer.initContainer(new FrameLayout(activity));

        addCsjAdLogo(activity, adContainer, feedAd);

        feedAd.setActivityForDownloadApp(activity);

        // Any missing config or space config counts as single window.
        boolean isDouble = getConfig() != null && getConfig().getSpaceConfig() != null && getConfig().getSpaceConfig().isDoubleWindow();

        // In double window mode the creative views go in the fourth argument and an empty list in
        // the fifth; otherwise the two are swapped. Both kinds of click go to notifySplashAdClick.
        feedAd.registerViewForInteraction(adContainer, null, clickViews, isDouble ? creativeViews : Collections.emptyList(), isDouble ? Collections.emptyList() : creativeViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (released.get()) return;
                notifySplashAdClick(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (released.get()) return;
                notifySplashAdClick(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (released.get()) return;
                notifySplashAdShow(adContainer);
            }
        });
        // Both listeners are attached only after registration, and destroy detaches them again.
        feedAd.setDownloadListener(downloadListener);

        feedAd.setVideoAdListener(videoAdListener);
    }

    /**
     * Adds nothing when the SDK has no logo bitmap; otherwise the logo is scaled to fit a 32 by 14
     * dp frame placed with the base class logo layout params.
     */
    private void addCsjAdLogo(Activity activity, DirichletAdNativeContainer container, TTFeedAd ad) {
        Bitmap adLogo = ad.getAdLogo();
        if (adLogo == null) return;

        FrameLayout adLogoLayout = new FrameLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(adLogo);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adLogoLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams lp = getAdLogoLayoutParams(activity);

        lp.width = UIUtils.dp2px(activity, 32);

        lp.height = UIUtils.dp2px(activity, 14);

        container.addView(adLogoLayout, lp);
    }

    @Override
    public void destroy() {
        if (!released.compareAndSet(false, true)) return;

        super.destroy();
        // feedAd is nulled before the SDK object is torn down, so getters and isValid already see
        // the released state; failures while detaching listeners are swallowed so temp.destroy
        // still runs.
        TTFeedAd temp = feedAd;
        feedAd = null;
        if (temp != null) {
            try {
                temp.setDownloadListener(null);
            } catch (Exception ignored) {
            }
            try {
                temp.setVideoAdListener(null);
            } catch (Exception ignored) {
            }
            temp.destroy();
        }
    }

    @Override
    public boolean isValid() {
        return feedAd != null;
    }

    /**
     * isDownloading makes notifyDownloadStart fire once per active run and is reset on pause or
     * failure, so a resumed download reports a start again. hasFinished and hasInstalled are never
     * reset, so completion and install are reported at most once per ad.
     */
    private final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {

        private final AtomicBoolean isDownloading = new AtomicBoolean(false);
        private final AtomicBoolean hasFinished = new AtomicBoolean(false);
        private final AtomicBoolean hasInstalled = new AtomicBoolean(false);

        @Override
        public void onIdle() {
        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (released.get()) return;

            // Progress is sent only when the total is positive. On the first active callback it
            // goes out before the start notice, e.g. totalBytes 1000 and currBytes 10 give
            // progress, then start.
            if (totalBytes > 0) {
                notifyDownloadProgress(getApkSizeBytes(), totalBytes, currBytes, appName, fileName);
            }

            if (isDownloading.compareAndSet(false, true)) {
                notifyDownloadStart(getApkSizeBytes(), appName, fileName);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            if (released.get()) return;
            isDownloading.set(false);
            notifyDownloadPause(getApkSizeBytes(), totalBytes, currBytes, appName, fileName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            if (released.get()) return;
            isDownloading.set(false);
            // The SDK callback carries no error details, so a fixed code of -1 and an empty
            // message are reported.
            notifyDownloadError(getApkSizeBytes(), totalBytes, currBytes, appName, fileName, -1, "");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (released.get()) return;
            if (hasFinished.compareAndSet(false, true)) {
                notifyDownloadComplete(getApkSizeBytes(), totalBytes, appName, fileName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (released.get()) return;
            if (hasInstalled.compareAndSet(false, true)) {
                notifyInstalled(getApkSizeBytes(), appName, fileName);
            }
        }
    };

    /**
     * duration holds the latest value from onProgressUpdate and is passed on completion; it stays
     * 0 if no progress update arrived first.
     */
    private final TTFeedAd.VideoAdListener videoAdListener = new TTFeedAd.VideoAdListener() {
        private long duration;

        @Override
        public void onVideoLoad(TTFeedAd ad) {
            if (released.get()) return;
            notifyVideoPrepared();
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (released.get()) return;
            // The extra code is passed on as the error message text.
            notifyVideoError(errorCode, String.valueOf(extraCode));
        }

        @Override
        public void onVideoAdStartPlay(TTFeedAd ad) {
            if (released.get()) return;
            notifyVideoStart();
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ad) {
            if (released.get()) return;
            notifyVideoPause();
        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ad) {
            if (released.get()) return;
            notifyVideoResume();
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            if(released.get()) return;
            this.duration = duration;
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ad) {
            if (released.get()) return;
            notifyVideoComplete(duration);
        }
    };

    @Override
    protected long getRtbPrice() {
        // Reports 0 after destroy.
        return feedAd == null ? 0 : Utils.getCSJPrice(feedAd);
    }

    @Override
    public void innerWin(long biddingPrice, long groupBiddingPrice, String reason) {
        if (feedAd == null) return;
        // The long bid is widened to double for the SDK; innerLoss likewise passes a fixed reason
        // "102" whatever lossReason holds.
        feedAd.win((double) biddingPrice);
    }

    @Override
    public void innerLoss(long winnerPrice, String lossReason, String winnerMediaId) {
        if (feedAd == null) return;
        feedAd.loss((double) winnerPrice, "102", winnerMediaId);
    }
}
