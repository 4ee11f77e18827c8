/*
 * Adapts a TapFeedAd to the DirichletNativeFeedInnerAd contract. Most getters pass straight
 * through to the wrapped ad, and bidding outcomes are sent on as win or loss notifications.
 * getInternalAdView lazily wraps the ad's view in a FrameLayout cached in adContainer.
 * registerViewForInteraction later re-homes the ad view there, adds an ad-logo badge once its icon
 * downloads, and bridges the ad's click, exposure, download and video callbacks to getListener().
 * Download confirmation flows the other way, from the listener set by setDownloadConfirmListener
 * back into the ad, and destroy runs the superclass teardown before disposing the ad.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.HttpConnectionConfigurator;
import com.tapsdk.tapad.group.ads.DirichletDownloadConfirmListener;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedAd;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.config.ThreadManager;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.ComplianceInfoWrapper;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TapNativeFeedInnerAdImpl extends DirichletNativeFeedInnerAd {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Created on the first getInternalAdView call that has a live context and reused afterwards.
     * It is volatile so other threads see the written value, but creation itself is not locked.
     */
    public volatile FrameLayout adContainer;
    public final TapFeedAd ad;
    /**
     * Held weakly so the adapter does not keep an Activity context alive. Once the context is
     * cleared, getInternalAdView falls back to the bare ad view.
     */
    public WeakReference<Context> contextRef = new WeakReference<>(null);

    public TapNativeFeedInnerAdImpl(Context context, TapFeedAd tapFeedAd){
        this.ad = tapFeedAd;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public final View getInternalAdView() {
        if (adContainer == null) {
            Context context = contextRef.get();
            View rootView = ad.getAdView();
            // Without a context no wrapper can be built, so the raw ad view (possibly null) is
            // reported and returned without caching, and a later call tries again.
            if (context == null) {
                getListener().codebitGetView(this, rootView);
                return rootView;
            }
            adContainer = new FrameLayout(contextRef.get());
            if (rootView != null) {
                adContainer.addView(rootView);
            }
            adContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        // The listener is told about the view on every call, not only the one that creates the
        // wrapper.
        getListener().codebitGetView(this, adContainer);
        return adContainer;
    }

    @Override
    public final long getRtbPrice() {
        return ad.getPrice();
    }

    @Override
    public final void innerWin(long secondPrice, long price, String reason) {
        ad.sendWinNotification(BidNotifyParams.winParams(secondPrice, price));
    }

    @Override
    public final void innerLoss(long secondPrice, String lossCode, String reason) {
        // Only the second price and the reason text reach the ad; the loss code argument is not
        // forwarded.
        ad.sendLossNotification(BidNotifyParams.lossParams(secondPrice, reason));
    }

    @Override
    public final int getImageMode() {
        return ad.getImageMode();
    }

    @Override
    public final boolean isValid() {
        return ad.isValid();
    }

    @Override
    public final ComplianceInfo getComplianceInfo() {
        ComplianceInfo complianceInfo = ad.getComplianceInfo();
        // Every call builds a new ComplianceInfoWrapper around the ad's current compliance info.
        return new ComplianceInfoWrapper(complianceInfo);
    }

    @Override
    public final List<ImageInfo> getImageInfoList() {
        List<ImageInfo> tapImageInfoList = ad.getImageInfoList();
        // Width, height and URL of each entry are copied into new ImageInfo objects, so a caller
        // editing the returned list or its items does not touch the ad's own list.
        List<ImageInfo> imageInfoList = new ArrayList<>();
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

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return ad.getMediaExtraInfo();
    }

    @Override
    public final int getInteractionType() {
        // Only a raw type of exactly 1 maps to DOWNLOAD; every other value reports UNKOWN.
        return ad.getInteractionType() == 1 ? Constants.InteractionType.DOWNLOAD : Constants.InteractionType.UNKOWN;
    }

    @Override
    public final float getScore() {
        return ad.getScore();
    }

    @Override
    public final String getTitle() {
        return ad.getTitle();
    }

    @Override
    public final String getDescription() {
        return ad.getDescription();
    }

    @Override
    public final String getIconUrl() {
        return ad.getIconUrl();
    }

    @Override
    public final String getApkSize() {
        return ad.getApkSize();
    }

    @Override
    public final long getApkSizeBytes() {
        return ad.getApkSizeBytes();
    }
    @Override
    public final void registerViewForInteraction(Activity activity, final DirichletAdNativeContainer nativeContainer, List<View> clickViews, List<View> creativeViews, DirichletNativeFeedAd.AdInteractionListener listener) {
        super.registerViewForInteraction(activity, nativeContainer, clickViews, creativeViews, listener);
        // The container gets a fresh FrameLayout before the ad registers against it and before any
        // logo badge is added to it.
        nativeContainer.initContainer(new FrameLayout(activity));
        // Badge views: a padded frame holding a horizontal row of a 10dp square icon, with a 2dp
        // right margin, and an 8sp label. They are built now but attached only after the icon
        // arrives.
        final FrameLayout layout = new FrameLayout(activity);
        final ImageView ads_tv = new ImageView(activity);
        final TextView adLabel = new TextView(activity);
        adLabel.setText("广告");
        adLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        // ARGB hex: white with partial alpha, so the label shows over the badge's translucent dark
        // background.
        adLabel.setTextColor(Color.parseColor("#B2ffffff"));
        final LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        final LinearLayout.LayoutParams ads_tv_lp = new LinearLayout.LayoutParams(UIUtils.dp2px(activity, 10), UIUtils.dp2px(activity, 10));
        ads_tv_lp.rightMargin = UIUtils.dp2px(activity, 2);
        ads_tv_lp.gravity = Gravity.CENTER;
        final DirichletAdNativeContainer newContainer = nativeContainer;
        // Fetches the compliance logo icon over HTTP. Any failure, such as a bad URL or a network
        // error, is caught and printed, so the badge is simply never shown while registration
        // continues.
        ThreadManager.syncExecute(new Runnable() {
            @Override
            public void run() {
                // 拉取广告标识图标，加载完成后添加到广告容器中
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ad.getComplianceInfo().getAdLogIconUrl()).openConnection();
                    HttpConnectionConfigurator.configure(connection);
                    connection.setDoInput(true);
                    connection.connect();
                    // BitmapFactory returns null for undecodable data; the badge is then still
                    // added, just with an empty image.
                    final Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    // View.post runs the view changes on the UI thread, where Android requires
                    // view hierarchy changes to happen.
                    newContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the activity is finishing by the time the icon arrives, nothing
                            // is attached.
                            if (activity.isFinishing()) {
                                return;
                            }
                            ads_tv.setImageBitmap(bitmap);
                            ll.addView(ads_tv, ads_tv_lp);
                            LinearLayout.LayoutParams adLabelLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            adLabelLp.gravity = Gravity.CENTER;
                            ll.addView(adLabel, adLabelLp);
                            layout.setBackgroundColor(Color.parseColor("#4D000000"));
                            int padding = UIUtils.dp2px(activity, 2);
                            layout.setPadding(padding, padding, padding, padding);
                            layout.addView(ll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                            // getLogoLayoutParams decides where the badge sits inside the
                            // container.
                            newContainer.addView(layout, getLogoLayoutParams(activity));
                            newContainer.requestLayout();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Plain clicks and creative clicks are both reported as onClick. Exposure is reported only
        // from onAdValidView, together with the container; onAdShow and onDistinctAdShow stay
        // empty so show is not reported twice.
        ad.registerViewForInteraction(activity, nativeContainer, clickViews, creativeViews, null, null, null, new TapFeedAd.AdInteractionListener() {
            @Override
            public void onAdShow(TapFeedAd tapFeedAd) {

            }

            @Override
            public void onAdClicked(View view, TapFeedAd tapFeedAd) {
                getListener().onClick(TapNativeFeedInnerAdImpl.this, view, null);
            }

            @Override
            public void onAdCreativeClick(View view, TapFeedAd tapFeedAd) {
                getListener().onClick(TapNativeFeedInnerAdImpl.this, view, null);
            }

            @Override
            public void onDownloadWindowConfirm(TapFeedAd tapFeedAd) {
                getListener().onDownloadWindowConfirm(TapNativeFeedInnerAdImpl.this);
            }

            @Override
            public void onAdValidView(TapFeedAd tapFeedAd) {
                getListener().onShow(TapNativeFeedInnerAdImpl.this, newContainer);
            }

            @Override
            public void onDistinctAdShow(TapFeedAd tapFeedAd) {

            }
        });
        // If getInternalAdView already built the wrapper, its contents are replaced with the ad's
        // current view. Detaching that view from any old parent first matters, because Android
        // throws when adding a view that still has a parent.
        if (adContainer != null) {
            View rootView = ad.getAdView();
            if (rootView != null) {
                adContainer.removeAllViews();
                ViewParent parent = rootView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(rootView);
                }
                adContainer.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                adContainer.requestLayout();
            }
        }
        ad.setDownloadListener(new TapAppDownloadListener() {

            // Size and app name are read once, when the listener is installed, so later changes on
            // the ad are not reflected in download reports.
            private final long apkSizeBytes = ad.getApkSizeBytes();
            private final String appName = ad.getComplianceInfo().getAppName();
            // Latest estimated downloaded byte count, reused by the error and pause reports; it
            // stays 0 if no progress has arrived.
            public long downloadedBytes = 0L;

            @Override
            public void onIdle() {
                // 空闲状态
            }

            @Override
            public void onDownloadStart() {
                getListener().onDownloadStart(TapNativeFeedInnerAdImpl.this, apkSizeBytes, appName, "");
            }

            @Override
            public void onUpdateDownloadProgress(int percent) {
                // Multiplying before dividing keeps integer division from truncating to zero. For
                // example, 50,000,000 bytes at 37% gives 18,500,000.
                downloadedBytes = (apkSizeBytes * percent) / 100;
                // The same APK size fills both size arguments.
                getListener().onDownloadProgress(TapNativeFeedInnerAdImpl.this, apkSizeBytes, apkSizeBytes, downloadedBytes, appName, "");
            }

            @Override
            public void onDownloadComplete() {
                getListener().onDownloadComplete(TapNativeFeedInnerAdImpl.this, apkSizeBytes, apkSizeBytes, appName, "");
            }

            @Override
            public void onInstalled() {
                getListener().onInstalled(TapNativeFeedInnerAdImpl.this, apkSizeBytes, appName, "");
            }

            @Override
            public void onDownloadError() {
                // Errors carry code -1, an empty message and the byte count from the last progress
                // update.
                getListener().onDownloadError(TapNativeFeedInnerAdImpl.this, apkSizeBytes, apkSizeBytes, downloadedBytes, appName, "", -1, "");
            }

            @Override
            public void onDownloadPause() {
                getListener().onDownloadPause(TapNativeFeedInnerAdImpl.this, apkSizeBytes, apkSizeBytes, downloadedBytes, appName, "");
            }
        });

        ad.setVideoAdListener(new TapFeedAd.VideoAdListener() {
            @Override
            public void onVideoStart(TapFeedAd tapFeedAd) {
                getListener().onVideoStart(TapNativeFeedInnerAdImpl.this);
            }

            @Override
            public void onVideoPause(TapFeedAd tapFeedAd) {
                getListener().onVideoPause(TapNativeFeedInnerAdImpl.this);
            }

            @Override
            public void onVideoError(TapFeedAd tapFeedAd, int code, String message) {
                getListener().onVideoError(TapNativeFeedInnerAdImpl.this, code, message);
            }

            @Override
            public void onVideoPrepared(TapFeedAd tapFeedAd) {
                getListener().onVideoPrepared(TapNativeFeedInnerAdImpl.this);
            }

            @Override
            public void onVideoVolumeClose(TapFeedAd tapFeedAd) {

            }

            @Override
            public void onVideoVolumeOpen(TapFeedAd tapFeedAd) {

            }
        });
        // The flag is only ever set to true here, never cleared.
        if (isSelfDoubleWindow()) {
            this.ad.setIsSelfDoubleWindow(true);
        }
        // Confirm and cancel decisions from the mediation layer are forwarded directly to the ad.
        setDownloadConfirmListener(new DirichletDownloadConfirmListener() {
            @Override
            public void onDownloadConfirm() {
                ad.confirmDownload();
            }

            @Override
            public void onDownloadCancel() {
                ad.cancelDownload();
            }
        });
    }

    @Override
    public final void destroy() {
        super.destroy();
        // The ad is disposed after the superclass teardown.
        ad.dispose();
    }
}
