/*
 * Wraps one feed ad from the openadsdk library as a DirichletNativeFeedInnerAd, so the ad group
 * can read its text, images, app data, compliance info and bid price through the base-class
 * getters. registerViewForInteraction does the wiring: it runs the base registration, resets the
 * container, adds the ad logo, registers views with the library, and attaches the video and
 * download listeners. Library callbacks are passed to getListener() with this adapter as the
 * source, so the listener and config must already be set when views are registered. destroy
 * releases the base state and then the wrapped ad.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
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

public class TapCSJNativeFeedInnerAd extends DirichletNativeFeedInnerAd {
    /**
     * The wrapped library ad, set once by the constructor and read by every getter, callback and
     * bidding call; it is not null-checked.
     */
    TTFeedAd feedAd;

    public TapCSJNativeFeedInnerAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(feedAd.getMediaExtraInfo());
    }

    @Override
    public String getIconUrl() {
        return feedAd.getIcon().getImageUrl();
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        // Builds a new list on each call, copying URL, width and height in library order; an empty
        // library list gives an empty list.
        List<ImageInfo> imageInfoList = new ArrayList<>();
        for (TTImage image : feedAd.getImageList()) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageUrl = image.getImageUrl();
            imageInfo.width = image.getWidth();
            imageInfo.height = image.getHeight();
            imageInfoList.add(imageInfo);
        }
        return imageInfoList;
    }

    @Override
    public String getTitle() {
        return feedAd.getTitle();
    }

    @Override
    public String getDescription() {
        return feedAd.getDescription();
    }

    @Override
    public String getApkSize() {
        // Same byte count as getApkSizeBytes in plain decimal, e.g. 1048576 becomes "1048576",
        // with no unit formatting.
        return String.valueOf(feedAd.getAppSize());
    }

    @Override
    public long getApkSizeBytes() {
        return feedAd.getAppSize();
    }

    /**
     * Any library interaction type other than the download one maps to UNKOWN.
     */
    @Override
    public int getInteractionType() {
        // 4 is the SDK's download interaction type
        if (feedAd.getInteractionType() == 4) return Constants.InteractionType.DOWNLOAD;
        else return Constants.InteractionType.UNKOWN;
    }

    @Override
    public int getImageMode() {
        // Only modes 5 and 15 become VIDEO; any other value, e.g. 3, falls through to BIG_IMAGE.
        int imageMode = feedAd.getImageMode();
        // 5 and 15 are the SDK's video modes
        return imageMode != 5 && imageMode != 15 ? Constants.ImageMode.BIG_IMAGE : Constants.ImageMode.VIDEO;
    }

    @Override
    public float getScore() {
        return feedAd.getAppScore();
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // The library info is read once here, and the returned object reads it lazily; each getter
        // turns a missing info object or a null field into "" rather than null.
        final com.bytedance.sdk.openadsdk.ComplianceInfo info = feedAd.getComplianceInfo();
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                if (info != null && info.getAppName() != null) {
                    return info.getAppName();
                }

                return "";
            }

            @Override
            public String getAppVersion() {
                if (info != null && info.getAppVersion() != null) {
                    return info.getAppVersion();
                }

                return "";
            }

            @Override
            public String getDeveloperName() {
                if (info != null && info.getDeveloperName() != null) {
                    return info.getDeveloperName();
                }

                return "";
            }

            @Override
            public String getPrivacyUrl() {
                if (info != null && info.getPrivacyUrl() != null) {
                    return info.getPrivacyUrl();
                }

                return "";
            }

            @Override
            public String getFunctionDescUrl() {
                if (info != null && info.getFunctionDescUrl() != null) {
                    return info.getFunctionDescUrl();
                }

                return "";
            }

            @Override
            public String getPermissionUrl() {
                if (info != null && info.getPermissionUrl() != null) {
                    return info.getPermissionUrl();
                }

                return "";
            }

            @Override
            public String getAdLogIconUrl() {
                // The library data gives no logo icon URL, so this is always empty.
                return "";
            }
        };
    }

    @Override
    public boolean isValid() {
        // Always reports valid without asking the library ad.
        return true;
    }

    @Override
    protected View getInternalAdView() {
        View adView = feedAd.getAdView();
        // The listener is told about the raw library view each time one is fetched, before it is
        // returned.
        getListener().codebitGetView(this, adView);
        return adView;
    }

    @Override
    public void registerViewForInteraction(Activity activity, DirichletAdNativeContainer container, List<View> clickViews, List<View> creativeViews, DirichletNativeFeedAd.AdInteractionListener listener) {
        // Base registration runs first; everything below relies on getListener() and getConfig()
        // being usable afterwards.
        super.registerViewForInteraction(activity, container, clickViews, creativeViews, listener);
        // The container is initialised with a fresh FrameLayout for this activity before the logo
        // is added on top.
        container.initContainer(new FrameLayout(activity));
        // The library receives the activity it needs to start app downloads.
        feedAd.setActivityForDownloadApp(activity);
        // The logo bitmap is stretched with FIT_XY to fill a FrameLayout whose size and position
        // come from getLogoLayoutParams.
        FrameLayout logoLayout = new FrameLayout(activity);
        ImageView logo = new ImageView(activity);
        logo.setImageBitmap(feedAd.getAdLogo());
        logo.setScaleType(ImageView.ScaleType.FIT_XY);
        logoLayout.addView(logo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(logoLayout, getLogoLayoutParams(activity));
        // clickViews always go in the third argument. With the double-window flag set,
        // creativeViews go in the fourth argument and the fifth is empty; with it unset they swap.
        // The second and sixth arguments are null.
        feedAd.registerViewForInteraction(container, null, clickViews, getConfig().getSpaceConfig().isDoubleWindow() ? creativeViews : Collections.emptyList(), getConfig().getSpaceConfig().isDoubleWindow() ? Collections.emptyList() : creativeViews, null, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                getListener().onClick(TapCSJNativeFeedInnerAd.this, view, null);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                getListener().onCreativeClick(TapCSJNativeFeedInnerAd.this, view, null);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Show is reported against the Dirichlet container, not the library view.
                getListener().onShow(TapCSJNativeFeedInnerAd.this, container);
            }
        });
        // One download listener instance is reused, so its once-only flags carry over if views are
        // registered again.
        feedAd.setDownloadListener(downloadListener);
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

            // Last duration seen in onProgressUpdate, reported on completion; stays 0 if no
            // progress callback arrived.
            long duration = 0;

            @Override
            public void onVideoLoad(TTFeedAd ad) {
                getListener().onVideoPrepared(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                getListener().onVideoError(TapCSJNativeFeedInnerAd.this, errorCode, String.valueOf(extraCode));
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                getListener().onVideoStart(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                getListener().onVideoPause(TapCSJNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {

            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                // this.duration names the field, which the parameter of the same name shadows.
                this.duration = duration;
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {
                getListener().onVideoComplete(TapCSJNativeFeedInnerAd.this, duration);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Base cleanup runs before the library ad is destroyed; the adapter should not be used
        // after this.
        feedAd.destroy();
    }

    @Override
    protected long getRtbPrice() {
        return Utils.getCSJPrice(feedAd);
    }

    @Override
    public void innerWin(long price, long second, String currency) {
        // Only the price is passed on, as a double; second and currency are ignored.
        feedAd.win((double) price);
    }

    @Override
    public void innerLoss(long price, String winAdnName, String loseReason) {
        // A fixed reason code is sent with the library's loss call, and winAdnName is not passed
        // on.
        feedAd.loss((double) price, "102", loseReason);
    }

    /**
     * Created with the adapter, so its flags belong to this one ad.
     */
    final TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
        // True from the first active callback until a pause or failure, so start is reported again
        // after a resume: active, pause, active gives two onDownloadStart calls.
        final AtomicBoolean isDownloading = new AtomicBoolean(false);
        // These two flags make completion and install fire at most once each for the adapter's
        // lifetime, even if the library repeats them.
        final AtomicBoolean hasFinished = new AtomicBoolean(false);
        final AtomicBoolean hasInstalled = new AtomicBoolean(false);

        @Override
        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Progress is reported only when the total size is known; start below still fires when
            // totalBytes is 0.
            if (totalBytes > 0) {
                // On the first active callback with a known size, progress is reported before
                // onDownloadStart.
                getListener().onDownloadProgress(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(),
                        totalBytes, currBytes, appName, fileName);
            }
            if (isDownloading.compareAndSet(false, true)) {
                getListener().onDownloadStart(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), appName, fileName);
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            isDownloading.set(false);
            getListener().onDownloadPause(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(),
                    totalBytes, currBytes, appName, fileName);
        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            isDownloading.set(false);
            // The library gives no error detail, so a fixed code of -1 and an empty message are
            // sent.
            getListener().onDownloadError(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, currBytes,
                    appName, fileName, -1, "");
        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (hasFinished.compareAndSet(false, true)) {
                getListener().onDownloadComplete(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), totalBytes, appName, fileName);
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
            if (hasInstalled.compareAndSet(false, true)) {
                getListener().onInstalled(TapCSJNativeFeedInnerAd.this, feedAd.getAppSize(), appName, fileName);
            }
        }
    };
}
