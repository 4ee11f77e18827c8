package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP splash load on to the mediation listener, the ad wrapped as a splash inner ad.
 */
public final class SplashLoadListener implements TapAdNative.SplashAdListener {
    private final IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener;

    public SplashLoadListener(IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onSplashAdLoad(TapSplashAd ad) {
        List<DirichletSplashInnerAd> ads = new ArrayList<>();
        if (ad != null) {
            ads.add(new TapSplashInnerAdImpl(ad));
        }
        listener.onLoadSuccess(ads);
    }
}
