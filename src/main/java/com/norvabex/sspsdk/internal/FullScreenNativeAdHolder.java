package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.unionsdk.QiNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义视频全屏广告
 */
public final class FullScreenNativeAdHolder extends FullScreenAdController {
    public final QiNativeAd nativeAd;
    public final QiNativeAd.CustomizeVideo customizeVideo;

    /**
     * getCustomizeVideo() may return null, so every report checks it before forwarding.
     */
    public FullScreenNativeAdHolder(final AdData adData, final QiNativeAd qiNativeAd) {
        super(adData);

        this.nativeAd = qiNativeAd;
        this.customizeVideo = qiNativeAd.getCustomizeVideo();
    }

    @Override
    public final void bindView(final AdCardView adView) {
        this.adView = adView;

        final List<View> clickViews = new ArrayList<>(2);
        clickViews.add(adView.findViewById(R.id.qy_full_screen_main_creative));
        clickViews.add(adView.findViewById(R.id.qy_full_screen_background));

        final List<View> creativeViews = new ArrayList<>(1);
        downloadButton = (DownloadButtonView) adView.findViewById(R.id.qy_full_screen_ad_button);
        creativeViews.add(downloadButton);

        nativeAd.registerViewForInteraction(adView, clickViews, creativeViews, null, new DownloadAdEventListener(this));
    }

    @Override
    public final void reportPlayStart() {
        // Each report runs the base behaviour first, then forwards the event to the native SDK's
        // video tracker.
        super.reportPlayStart();
        if (customizeVideo != null) {
            customizeVideo.reportVideoAutoStart();
        }
    }

    @Override
    public final void reportVideoComplete() {
        super.reportVideoComplete();
        if (customizeVideo != null) {
            customizeVideo.reportVideoFinish();
        }
    }

    @Override
    public final void reportError(String str) {
        super.reportError(str);
        if (this.customizeVideo != null) {
            // Passes the last touch time, with -1 for both remaining arguments.
            this.customizeVideo.reportVideoError(lastTouchTime, -1, -1);
        }
    }

    @Override
    public final void reportClose() {
        super.reportClose();
        if (this.customizeVideo != null) {
            this.customizeVideo.reportVideoBreak(lastTouchTime);
        }
    }
}
