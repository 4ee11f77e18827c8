package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP interstitial load on to the mediation listener, the ad wrapped as an interstitial
 * inner ad.
 */
public final class InterstitialLoadListener implements TapAdNative.InterstitialAdListener {
    private final IAdIpc.IAdLoadListener<DirichletInterstitialInnerAd> listener;

    public InterstitialLoadListener(IAdIpc.IAdLoadListener<DirichletInterstitialInnerAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onInterstitialAdLoad(TapInterstitialAd ad) {
        List<DirichletInterstitialInnerAd> ads = new ArrayList<>();
        if (ad != null) {
            ads.add(new TapInterstitialInnerAdImpl(ad));
        }
        listener.onLoadSuccess(ads);
    }
}
