/*
 * Bridges an ad slot response to an interstitial load: failures pass straight to the loader, and a
 * success is checked before its first ad is dispatched.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;

public final class InterstitialAdTask implements AdResponseListener {
    public final QyAdSlot slot;
    public final Context context;
    public final AdLoader loader;

    public InterstitialAdTask (QyAdSlot qyAdSlot, Context context2, AdLoader adLoader) {
        this.slot = qyAdSlot;
        this.context = context2;
        this.loader = adLoader;
    }

    @Override
    public final void onFailure(AdSlotInfo info, int errorCode, String msg) {
        loader.onError(errorCode, msg);
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        // Error 3 covers a null or empty ad list and error 4 a first ad with no render URL; only
        // the first ad reaches AdDispatcher, and later ones are ignored.
        ArrayList ads = response.ads;
        if (ads == null || ads.isEmpty()) {
            loader.onError(3, "no ads！");
            return;
        }

        AdData adInfo = (AdData) ads.get(0);
        if (StringUtils.isEmpty(adInfo.renderUrl)) {
            loader.onError(4, "empty url or empty renderType.");
            return;
        }

        AdDispatcher.load(slot, adInfo, this.context, loader);
    }
}
