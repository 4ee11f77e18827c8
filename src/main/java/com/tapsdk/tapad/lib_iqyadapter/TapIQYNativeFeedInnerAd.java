/*
 * Adapts one native feed ad from the norvabex SSP SDK to the Dirichlet feed-ad interface. The
 * constructor copies the ad's compliance data into fields once. registerViewForInteraction then
 * prepares the container and adds a logo. It also attaches three SDK listeners that turn click,
 * show, close, download and video callbacks into getListener() calls, with this wrapper passed as
 * the ad. The remaining getters read the wrapped ad or the stored fields. The bid methods read the
 * ad's extra map for price and impression id, which they use to fill media info and to report
 * auction wins and losses.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.norvabex.sspsdk.IQyAppComplianceInfo;
import com.norvabex.sspsdk.IQyAppDownloadListener;
import com.norvabex.sspsdk.IQyNativeAd;
import com.norvabex.sspsdk.QyImage;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapIQYNativeFeedInnerAd extends DirichletNativeFeedInnerAd {

    IQyNativeAd ad;
    /**
     * Package size in bytes, set in the constructor. It stays 0 when no size could be parsed, and
     * it is the figure every download callback and getApkSizeBytes report.
     */
    private long apkSize;
    /**
     * The compliance strings keep their empty defaults when the SDK gives no compliance info. A
     * key missing from the info map overwrites the field with null.
     */
    private String appName = "";
    private String appVersion = "";
    private String developer = "";
    private String privacyUrl = "";
    private String permissionUrl = "";
    private String functionDescUrl = "";


    /**
     * Reads the compliance object once, at construction. Later changes on the SDK side are not
     * seen by getComplianceInfo.
     */
    TapIQYNativeFeedInnerAd(IQyNativeAd ad) {
        this.ad = ad;
        IQyAppComplianceInfo appComplianceInfo = ad.getAppComplianceInfo();
        if (appComplianceInfo != null) {
            this.appName = appComplianceInfo.getAppName();
            Map<String, String> allInfoKV = appComplianceInfo.getAllInfoKV();
            try {
                // 包体大小
                String strSize = allInfoKV.get("包体大小");
                // Drops the final character, parses the rest as a long and multiplies by 1024, so
                // "2048K" gives 2048 * 1024 = 2097152. A missing key, or text such as "1.5M" that
                // is not an integer, throws; the exception is caught and apkSize stays 0.
                this.apkSize = Long.parseLong(strSize.substring(0, strSize.length() - 1)) * 1024;
            } catch (Exception ignored) {
            }
            // Map.get returns null for a missing key rather than throwing. These guarded reads
            // therefore only catch a null info map, in which case the field keeps its default.
            try {
                //版本
                this.appVersion = allInfoKV.get("版本");
            } catch (Exception ignored) {
            }
            try {
                //开发者
                this.developer = allInfoKV.get("开发者");
            } catch (Exception ignored) {
            }
            try {
                //隐私条款
                this.privacyUrl = allInfoKV.get("隐私条款");
            } catch (Exception ignored) {
            }
            try {
                //权限列表
                this.permissionUrl = allInfoKV.get("权限列表");
            } catch (Exception ignored) {
            }
            try {
                //应用功能
                this.functionDescUrl = allInfoKV.get("应用功能");
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Calls the base class first with the listener, then gives the container a new FrameLayout
     * before the logo is added. The logo is inflated without a parent, so its placement comes only
     * from getLogoLayoutParams.
     */
    @Override
    public synchronized void registerViewForInteraction(Activity activity, DirichletAdNativeContainer container, List<View> creativeViewList, List<View> clickViewList, DirichletNativeFeedAd.AdInteractionListener listener) {
        super.registerViewForInteraction(activity, container, creativeViewList, clickViewList, listener);
        // 初始化容器
        container.initContainer(new FrameLayout(activity));
        // 自定义Logo
        container.addView(activity.getLayoutInflater().inflate(R.layout.dirichlet_iqy_logo_container, null), getLogoLayoutParams(activity));
        // The fourth argument is passed as null. Each callback forwards to getListener() with this
        // wrapper, and a show reports the container as the shown view.
        ad.registerViewForInteraction(container, creativeViewList, clickViewList, null, new IQyNativeAd.IQyNativeAdInteractionListener() {
            @Override
            public void onAdClicked(View view, IQyNativeAd iQyNativeAd) {
                getListener().onClick(TapIQYNativeFeedInnerAd.this, view,null);
            }

            @Override
            public void onAdButtonClick(View view, IQyNativeAd iQyNativeAd) {
                getListener().onCreativeClick(TapIQYNativeFeedInnerAd.this, view,null);
            }

            @Override
            public void onAdShow(IQyNativeAd iQyNativeAd) {
                getListener().onShow(TapIQYNativeFeedInnerAd.this, container);
            }

            @Override
            public void onAdClose(IQyNativeAd iQyNativeAd) {
                getListener().onClose(TapIQYNativeFeedInnerAd.this);
            }
        });

        // Download state lives in this listener instance, so each call to
        // registerViewForInteraction starts with fresh flags.
        ad.setDownloadListener(new IQyAppDownloadListener() {
            // Set on the first active callback and cleared on pause or failure. onDownloadStart
            // therefore fires again when the download becomes active after either of those.
            final AtomicBoolean isDownloading = new AtomicBoolean(false);
            // hasFinished and hasInstalled make the completion and install reports fire at most
            // once per listener, even if the SDK repeats those callbacks.
            final AtomicBoolean hasFinished = new AtomicBoolean(false);
            final AtomicBoolean hasInstalled = new AtomicBoolean(false);
            // Last computed downloaded byte count, passed on in the failure report. It is 0 if no
            // active callback arrived first.
            long curBytes = 0L;
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(float progress, String appName) {

                if (isDownloading.compareAndSet(false, true)) {
                    getListener().onDownloadStart(TapIQYNativeFeedInnerAd.this, apkSize, appName, "");
                }
                // progress is a fraction from 0 to 1, e.g. 0.42 gives process 42 and curBytes
                // 0.42 * apkSize.
                int process = (int) (100 * progress);
                curBytes = (long) (apkSize * progress);

                getListener().onDownloadProgress(TapIQYNativeFeedInnerAd.this, apkSize, apkSize, process, appName);
            }

            @Override
            public void onDownloadPaused(float progress, String appName) {
                isDownloading.set(false);
                // Computed from the pause callback's own progress. For example, 0.5 on a
                // 2097152-byte package reports 1048576.
                long downloadedBytes = (long) (apkSize * progress);
                getListener().onDownloadPause(TapIQYNativeFeedInnerAd.this, apkSize, apkSize, downloadedBytes, appName, "");
            }

            @Override
            public void onDownloadFailed(String appName) {
                isDownloading.set(false);
                // The SDK failure callback carries no code, so -1 is passed as the error code.
                getListener().onDownloadError(TapIQYNativeFeedInnerAd.this,
                        apkSize,
                        apkSize,
                        curBytes,
                        appName,
                        "",
                        -1,
                        "");
            }

            @Override
            public void onDownloadFinished(String appName) {
                if (hasFinished.compareAndSet(false, true)) {
                    getListener().onDownloadComplete(TapIQYNativeFeedInnerAd.this, apkSize, apkSize, appName, "");
                }
            }

            @Override
            public void onInstalled(String appName) {
                if (hasInstalled.compareAndSet(false, true)) {
                    getListener().onInstalled(TapIQYNativeFeedInnerAd.this, apkSize, appName, "");
                }
            }
        });

        ad.setAppVideoAdListener(new IQyNativeAd.IQyVideoAdListener() {
            // Latest total duration from onProgressUpdate, reported when the video completes. It
            // stays 0 if no progress update came first.
            long duration = 0;

            @Override
            public void onVideoLoad(IQyNativeAd iQyNativeAd) {
                getListener().onVideoPrepared(TapIQYNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoError(IQyNativeAd iQyNativeAd, int errorCode, int extra) {
                // The SDK's extra int is converted to text and passed as the error message.
                getListener().onVideoError(TapIQYNativeFeedInnerAd.this,errorCode, String.valueOf(extra));
            }

            @Override
            public void onVideoAdComplete(IQyNativeAd iQyNativeAd) {
                getListener().onVideoComplete(TapIQYNativeFeedInnerAd.this, duration);
            }

            @Override
            public void onVideoAdContinuePlay(IQyNativeAd iQyNativeAd) {

            }

            @Override
            public void onProgressUpdate(IQyNativeAd iQyNativeAd, long duration, long current) {
                this.duration = duration;
            }

            @Override
            public void onVideoAdStartPlay(IQyNativeAd iQyNativeAd) {
                getListener().onVideoStart(TapIQYNativeFeedInnerAd.this);
            }

            @Override
            public void onVideoAdPaused(IQyNativeAd iQyNativeAd) {
                getListener().onVideoPause(TapIQYNativeFeedInnerAd.this);
            }
        });
    }

    @Override
    public int getInteractionType() {
        // Maps SDK click-through codes: 0 to H5 URL, 11 to download, 14 to deep link, and any
        // other value to unknown.
        int clickThroughType = ad.getClickThroughType();
        switch (clickThroughType) {
            case 0:
                return Constants.InteractionType.H5URL;
            case 11:
                return Constants.InteractionType.DOWNLOAD;
            case 14:
                return Constants.InteractionType.DEEPLINK;
            default:
                return Constants.InteractionType.UNKOWN;
        }
    }

    @Override
    protected View getInternalAdView() {
        return ad.getAdView();
    }

    @Override
    public String getIconUrl() {
        // Returns an empty string when the ad has no icon, otherwise the icon's HTTP URL.
        if (ad.getIcon() == null) {
            return "";
        } else {
            return ad.getIcon().getHttpUrl();
        }
    }

    @Override
    public List<ImageInfo> getImageInfoList() {
        // Holds at most one entry, the cover image's URL. The list is empty when the ad has no
        // cover.
        List<ImageInfo> list = new ArrayList();

        QyImage coverImage = ad.getCoverImage();
        if (coverImage != null) {
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageUrl = coverImage.getHttpUrl();
            list.add(imageInfo);
        }

        return list;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        // The description comes from the ad's DSP name.
        return ad.getDspName();
    }

    @Override
    public float getScore() {
        // This adapter supplies no rating, so the score is always 0.
        return 0;
    }

    @Override
    public String getApkSize() {
        // The byte count as decimal text, e.g. "2097152", or "0" when the size was never parsed.
        return String.valueOf(apkSize);
    }

    @Override
    public long getApkSizeBytes() {
        return apkSize;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public boolean isValid() {
        // Always reports the ad as valid; no state of the ad is checked.
        return true;
    }

    @Override
    public ComplianceInfo getComplianceInfo() {
        // Builds a new object on each call that reads the fields when asked. The ad logo icon URL
        // is always empty.
        return new ComplianceInfo() {
            @Override
            public String getAppName() {
                return appName;
            }

            @Override
            public String getAppVersion() {
                return appVersion;
            }

            @Override
            public String getDeveloperName() {
                return developer;
            }

            @Override
            public String getPrivacyUrl() {
                return privacyUrl;
            }

            @Override
            public String getFunctionDescUrl() {
                return functionDescUrl;
            }

            @Override
            public String getPermissionUrl() {
                return permissionUrl;
            }

            @Override
            public String getAdLogIconUrl() {
                return "";
            }
        };
    }

    @Override
    protected long getRtbPrice() {
        Map<String, String> adExtra = ad.getAdExtra();
        try {
            // "350" returns 350. A missing key, non-numeric text or a null map all fall back to 0.
            if(adExtra.containsKey("price")) {
                return  Long.parseLong(adExtra.get("price"));
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        Map<String, String> adExtra;
        // A null ad gives an empty map, so the result carries no entries.
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        Map<String, String> mediaExtra = new HashMap<>();
        // impressionId is copied under the key request_id, and price is copied unchanged as its
        // original string.
        if(adExtra.containsKey("impressionId")) {
            mediaExtra.put("request_id", adExtra.get("impressionId"));
        }
        if(adExtra.containsKey("price")) {
            mediaExtra.put("price", adExtra.get("price"));
        }
        return UIUtils.transferExtraInfo(mediaExtra);
    }

    @Override
    public void innerWin(long bidPriceInCent, long secondPrice, String currency) {
        Map<String, String> adExtra;
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        // Reports the impression id (null if absent), the network space id (an empty string when
        // there is no config), the fixed value 5564, the bid in cents and the currency.
        IQYBidInfoReporter.reportWin(
                adExtra.get("impressionId"),
                getConfig() != null ? getConfig().getNetworkSpaceId() : "",
                5564,
                bidPriceInCent,
                currency
        );
    }

    @Override
    public void innerLoss(long bidPriceInCent, String winner, String currency) {
        Map<String, String> adExtra;
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        // Reports the same values as innerWin, with a trailing 1 added.
        IQYBidInfoReporter.reportLoss(
                adExtra.get("impressionId"),
                getConfig() != null ? getConfig().getNetworkSpaceId() : "",
                5564,
                bidPriceInCent,
                currency,
                1
        );
    }
}
