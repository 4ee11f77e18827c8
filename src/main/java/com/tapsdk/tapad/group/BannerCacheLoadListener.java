package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.DirichletBannerAd;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

/**
 * Loads a banner into the space's cache for the auto banner's next turn; errors are only logged.
 */
public final class BannerCacheLoadListener implements DirichletAdNative.BannerAdListener {
    private final AdPoolManager coordinator;
    private final DirichletAdRequest request;
    private final AdPoolManager.AutoBannerController holder;

    public BannerCacheLoadListener(AdPoolManager coordinator, DirichletAdRequest request, AdPoolManager.AutoBannerController holder) {
        this.coordinator = coordinator;
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void onError(int code, String message) {
        DirichletADLogger.i("缓存banner广告失败：" + code + ", " + message);
    }

    @Override
    public void onBannerAdLoad(DirichletBannerAd ad) {
        AdPoolManager.offerBanner(coordinator, request.spaceId, ad, holder);
    }
}
