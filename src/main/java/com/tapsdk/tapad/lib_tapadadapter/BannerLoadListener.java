package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP banner load on to the mediation listener, the ad wrapped as a banner inner ad.
 */
public final class BannerLoadListener implements TapAdNative.BannerAdListener {
    private final IAdIpc.IAdLoadListener<DirichletBannerInnerAd> listener;

    public BannerLoadListener(IAdIpc.IAdLoadListener<DirichletBannerInnerAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onBannerAdLoad(TapBannerAd ad) {
        // A null ad still reports success, with an empty list, as NativeFeedAdListener does.
        List<DirichletBannerInnerAd> ads = new ArrayList<>();
        if (ad != null) {
            ads.add(new TapBannerInnerAdImpl(ad));
        }
        listener.onLoadSuccess(ads);
    }
}
