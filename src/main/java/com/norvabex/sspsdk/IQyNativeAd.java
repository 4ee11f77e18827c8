package com.norvabex.sspsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public interface IQyNativeAd {
    String getButtonText();

    IQyAppComplianceInfo getAppComplianceInfo();

    Map<String, String> getAdExtra();

    QyImage getCoverImage();

    QyImage getIcon();

    String getDspName();

    String getName();

    String getTitle();

    View getAdView();

    int getActionType();

    int getClickThroughType();

    int getHeight();

    int getWidth();

    int getTemplateType();

    long getDuration();

    void setActionStart();

    void setActionStop();

    void registerViewForInteraction(ViewGroup container, List clickViews, List creativeViews, View dislikeView,
                                    IQyNativeAdInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List clickViews, List creativeViews, List directActionViews,
                                    View dislikeView, IQyNativeAdInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    void setAppVideoAdListener(IQyVideoAdListener listener);

    void setDownloadListener(IQyAppDownloadListener listener);

    void destroy();

    void setMute(boolean muted);

    interface IQyNativeAdInteractionListener {
        void onAdClicked(View view, IQyNativeAd ad);

        void onAdButtonClick(View view, IQyNativeAd ad);

        void onAdShow(IQyNativeAd ad);

        void onAdClose(IQyNativeAd ad);
    }

    interface IQyVideoAdListener {
        void onVideoLoad(IQyNativeAd ad);

        void onVideoError(IQyNativeAd ad, int errorCode, int extra);

        void onVideoAdComplete(IQyNativeAd ad);

        void onVideoAdContinuePlay(IQyNativeAd ad);

        void onProgressUpdate(IQyNativeAd ad, long duration, long current);

        void onVideoAdStartPlay(IQyNativeAd ad);

        void onVideoAdPaused(IQyNativeAd ad);
    }
}
