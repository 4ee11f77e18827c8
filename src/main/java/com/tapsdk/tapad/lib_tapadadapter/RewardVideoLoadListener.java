package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP reward video load on to the mediation listener, the ad wrapped as a reward video
 * inner ad.
 */
public final class RewardVideoLoadListener implements TapAdNative.RewardVideoAdListener {
    private final IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener;

    public RewardVideoLoadListener(IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(TapRewardVideoAd ad) {
        List<DirichletRewardVideoInnerAd> ads = new ArrayList<>();
        if (ad != null) {
            ads.add(new TapRewardVideoVideoInnerAdImpl(ad));
        }
        listener.onLoadSuccess(ads);
    }
}
