package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands an AD_TAP feed load on to the mediation listener, each ad wrapped as a native feed inner ad
 * that keeps the loading context.
 */
public final class NativeFeedLoadListener implements TapAdNative.FeedAdListener {
    private final Context context;
    private final IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> listener;

    public NativeFeedLoadListener(Context context, IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public void onFeedAdLoad(List<TapFeedAd> ads) {
        List<DirichletNativeFeedInnerAd> innerAds = new ArrayList<>();
        if (ads != null) {
            for (TapFeedAd ad : ads) {
                innerAds.add(new TapNativeFeedInnerAdImpl(context, ad));
            }
        }
        listener.onLoadSuccess(innerAds);
    }
}
