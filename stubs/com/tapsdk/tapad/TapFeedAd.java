// Stand-in of the AD_TAP ad network SDK (an outside ad service): a feed ad with its space's data (description, icon, image, app facts), rendered as an express view or bound to the host's own views.
package com.tapsdk.tapad;

import standin.PlainAdView;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TapFeedAd extends TapStandInAd {
    /** An image ad, the mode of a space whose data names none. */
    public static final int IMAGE_MODE_IMAGE = 1;

    public interface AdInteractionListener {
        void onAdShow(TapFeedAd ad);

        void onAdClicked(View view, TapFeedAd ad);

        void onAdCreativeClick(View view, TapFeedAd ad);

        void onDownloadWindowConfirm(TapFeedAd ad);

        void onAdValidView(TapFeedAd ad);

        void onDistinctAdShow(TapFeedAd ad);
    }

    public interface VideoAdListener {
        void onVideoStart(TapFeedAd ad);

        void onVideoPause(TapFeedAd ad);

        void onVideoPrepared(TapFeedAd ad);

        void onVideoError(TapFeedAd ad, int code, String message);

        void onVideoVolumeOpen(TapFeedAd ad);

        void onVideoVolumeClose(TapFeedAd ad);
    }

    public interface ExpressRenderListener {
        void onAdShow(View view);

        void onAdValidShow(View view);

        void onAdClicked(View view);

        void onRenderSuccess(View view);

        void onRenderFail(View view, TapFeedAd ad, int code, String message);

        void onAdClosed(View view);
    }

    private volatile ExpressRenderListener expressRenderListener;
    private volatile TapAppDownloadListener downloadListener;
    private final JSONObject data;
    private View adView;

    TapFeedAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        super(context, request, space);
        this.data = space.data;
    }

    public int getImageMode() {
        return data.optInt("image_mode", IMAGE_MODE_IMAGE);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return data.optString("description");
    }

    public String getIconUrl() {
        return data.optString("icon");
    }

    public float getScore() {
        return (float) data.optDouble("score", 0);
    }

    public int getInteractionType() {
        return data.optInt("interaction_type", 0);
    }

    public String getApkSize() {
        return "";
    }

    public long getApkSizeBytes() {
        return 0L;
    }

    /** One image of the size the request accepted: the space's "image". */
    public List<ImageInfo> getImageInfoList() {
        ImageInfo image = new ImageInfo();
        image.width = Math.max(request.expressViewAcceptedWidth, 0);
        image.height = Math.max(request.expressViewAcceptedHeight, 0);
        image.imageUrl = data.optString("image");
        List<ImageInfo> images = new ArrayList<>();
        images.add(image);
        return images;
    }

    public ComplianceInfo getComplianceInfo() {
        return new ComplianceInfo() {
            @Override
            public String getAdLogIconUrl() {
                return data.optString("ad_logo");
            }

            @Override
            public String getAppName() {
                return data.optString("app_name", title);
            }

            @Override
            public String getAppVersion() {
                return data.optString("app_version");
            }

            @Override
            public String getDeveloperName() {
                return data.optString("developer");
            }

            @Override
            public String getFunctionDescUrl() {
                return data.optString("function_url");
            }

            @Override
            public String getPermissionUrl() {
                return data.optString("permission_url");
            }

            @Override
            public String getPrivacyUrl() {
                return data.optString("privacy_url");
            }
        };
    }

    /** The ad's media view: its title, plain. */
    public synchronized View getAdView() {
        if (adView == null) {
            adView = PlainAdView.create(context, title, null, null, null);
        }
        return adView;
    }

    /** The host's views become the ad: clicks on them are the ad's clicks, and the container on screen is its show. */
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, List<View> directDownloadViews, View closeView, final AdInteractionListener listener) {
        if (listener == null) {
            return;
        }
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        if (container != null) {
            PlainAdView.whenAttached(container, () -> {
                listener.onAdShow(this);
                listener.onAdValidView(this);
                listener.onDistinctAdShow(this);
            });
        }
    }

    public void setDownloadListener(TapAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** The stand-in's feed ads play no video, so the listener hears nothing. */
    public void setVideoAdListener(VideoAdListener listener) {
    }

    /** The stand-in asks no download window of its own either way. */
    public void setIsSelfDoubleWindow(boolean selfDoubleWindow) {
    }

    /** The stand-in "downloads" at once: start, full progress, complete. */
    public void confirmDownload() {
        TapAppDownloadListener l = downloadListener;
        if (l != null) {
            l.onDownloadStart();
            l.onUpdateDownloadProgress(100);
            l.onDownloadComplete();
        }
    }

    public void cancelDownload() {
        TapAppDownloadListener l = downloadListener;
        if (l != null) l.onIdle();
    }

    public void setExpressRenderListener(ExpressRenderListener listener) {
        this.expressRenderListener = listener;
    }

    public void render(Activity activity, FeedOption option) {
        renderIn(activity, option);
    }

    public void render(FeedOption option) {
        renderIn(context, option);
    }

    private void renderIn(Context viewContext, FeedOption option) {
        final ExpressRenderListener l = expressRenderListener;
        if (l == null) {
            return;
        }
        final View[] express = new View[1];
        express[0] = PlainAdView.create(viewContext, title, v -> l.onAdClicked(express[0]), "Close", v -> {
            PlainAdView.removeFromParent(express[0]);
            l.onAdClosed(express[0]);
        });
        int width = option != null && option.expressWidth > 0 ? option.expressWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = option != null && option.expressHeight > 0 ? option.expressHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        express[0].setLayoutParams(new ViewGroup.LayoutParams(width, height));
        PlainAdView.whenAttached(express[0], () -> {
            l.onAdShow(express[0]);
            l.onAdValidShow(express[0]);
        });
        l.onRenderSuccess(express[0]);
    }
}
