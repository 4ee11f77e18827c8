/*
 * Listens for a banner ad view becoming visible and reports its impression, once per ad while it
 * is not yet marked shown. It also sends event 12 with view geometry and timing, posts a follow-up
 * runnable two seconds later and notifies the publisher's listener.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyBanner;

import java.util.HashMap;

/**
 * Banner 广告视图曝光监听
 */
public final class ImpressionListener implements SplashViewListener {
    public final BannerAd owner;
    public final AdBannerView adView;


    /**
     * 广告视图的曝光监听器
     *
     * @param owner  广告管理者
     * @param adView 广告视图
     */
    public ImpressionListener(BannerAd owner, AdBannerView adView) {
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onViewReady(ViewInfo viewabilityInfo) {
        // An ad already marked shown is not reported again.
        if (owner.adData.isShown()) {
            return;
        }
        HashMap impressionReportData = new HashMap<>(4);
        impressionReportData.put(ReportKeys.KEY_VIEW_COORDINATE, viewabilityInfo.tag);
        impressionReportData.put(ReportKeys.KEY_TOKEN_VIEW_COORDINATE, ViewUtils.getViewRect(adView));
        impressionReportData.put(ReportKeys.KEY_AD_VIEW_RECT, viewabilityInfo.slot + "_" + viewabilityInfo.position);
        // Milliseconds elapsed since the timestamp in viewabilityInfo.
        impressionReportData.put(ReportKeys.KEY_IMPRESSION_INTERVAL_TIME, (System.currentTimeMillis() - viewabilityInfo.timestamp));

        AdEventTracker.getInstance().dispatchAdEvent(12, owner.adData, impressionReportData);

        // The follow-up runs 2000 ms later on the banner view's handler.
        owner.bannerView.postDelayed(new ImpressionRunnable(this), 2000);

        IQyBanner.IAdInteractionListener interactionListener = owner.interactionListener;
        if (null != interactionListener) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onViewDetached() {
    }
}
