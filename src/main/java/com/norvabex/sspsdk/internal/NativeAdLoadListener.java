/*
 * Receives the result of one QiClient native ad load for one BannerLoadCallback and AdData.
 * onError forwards code 12 with a built message. onNativeAdLoad wraps the first ad in a
 * NativeAdAdapter and delivers it, or reports code 4 when the adapter has no banner view. Both
 * paths report the elapsed time since startTime to PingbackReporter.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiNativeAd;

import java.util.List;

/**
 * 原生广告监听器
 */
public final class NativeAdLoadListener implements QiClient.NativeAdListener {
    public final BannerLoadCallback bannerAd;
    public final long startTime;
    public final AdData adSlot;

    public NativeAdLoadListener(BannerLoadCallback callback, AdData adSlot, long startTime) {
        this.bannerAd = callback;
        this.adSlot = adSlot;
        this.startTime = startTime;
    }

    @Override
    public final void onError(int code, String msg) {
        String errorMsg = ViewUtils.buildErrorMessage(msg, adSlot.adnType, code);
        Logger.e("ssp_Banner", "loadTemplateAd(): error, adId:" + adSlot.adId + ";" + errorMsg, null);
        bannerAd.listener.onError(12, errorMsg);
        // For example, a start at 1,000 ms and a callback at 1,350 ms give 350 ms.
        long duration = System.currentTimeMillis() - startTime;
        // 结果返回
        PingbackReporter.getInstance().reportPlaybackResult(adSlot, duration, msg, code, false);
    }

    @Override
    public final void onNativeAdLoad(List nativeAdList) {
        // A null or empty list reports code 12 with inner code -999 and returns before any
        // pingback is sent.
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            // 返回空数据
            bannerAd.listener.onError(12, ViewUtils.buildErrorMessage("adn callback list is empty.",
                    adSlot.adnType, -999));
            return;
        }
        // Only the first element is used, cast to QiNativeAd; the rest are ignored.
        NativeAdAdapter adModel = new NativeAdAdapter(bannerAd.context, adSlot, (QiNativeAd) nativeAdList.get(0), bannerAd.slot);
        if (adModel.bannerView != null) {
            // 执行广告主回调函数
            bannerAd.listener.onBannerAdLoad(adModel);
        } else {
            bannerAd.listener.onError(4, "create ad view error.");
        }
        // The pingback reports success even when view creation failed and code 4 was sent.
        long duration = System.currentTimeMillis() - startTime;
        // 结果返回
        PingbackReporter.getInstance().reportPlaybackResult(adSlot, duration, "", 0, true);
    }
}
