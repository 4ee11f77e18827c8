package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The auto banner's load: while nothing is shown the loaded banner goes into the container,
 * otherwise into the space's cache. Errors reach the app only while nothing is shown.
 */
public final class BannerAutoLoadListener implements DirichletAdNative.BannerAdListener {
    private final AdPoolManager coordinator;
    private final AtomicBoolean shown;
    private final AdPoolManager.AutoBannerController holder;
    private final DirichletAdRequest request;
    private final DirichletAdNative.BannerAutoAdListener listener;

    public BannerAutoLoadListener(AdPoolManager coordinator, AtomicBoolean shown, AdPoolManager.AutoBannerController holder,
                                  DirichletAdRequest request, DirichletAdNative.BannerAutoAdListener listener) {
        this.coordinator = coordinator;
        this.shown = shown;
        this.holder = holder;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        DirichletADLogger.i("自动加载banner广告失败：" + code + ", " + message);
        if (!shown.get() && listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onBannerAdLoad(DirichletBannerAd ad) {
        if (!shown.get() && holder.showBanner(ad)) {
            shown.set(true);
        } else if (shown.get()) {
            AdPoolManager.offerBanner(coordinator, request.spaceId, ad, holder);
        }
    }
}
