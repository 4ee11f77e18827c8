package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP feed load on to the mediation listener, each ad wrapped as an express feed ad.
 */
public final class ExpressFeedLoadListener implements TapAdNative.FeedAdListener {
    private final IAdIpc.IAdLoadListener<DirichletExpressFeedInnerAd> listener;

    public ExpressFeedLoadListener(IAdIpc.IAdLoadListener<DirichletExpressFeedInnerAd> listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onFeedAdLoad(List<TapFeedAd> ads) {
        List<DirichletExpressFeedInnerAd> innerAds = new ArrayList<>();
        if (ads != null) {
            for (TapFeedAd ad : ads) {
                innerAds.add(new TapExpressFeedAdImpl(ad));
            }
        }
        listener.onLoadSuccess(innerAds);
    }
}
