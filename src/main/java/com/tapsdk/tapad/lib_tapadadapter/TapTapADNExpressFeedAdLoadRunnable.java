/*
 * Loads a TapAd express feed ad through the platform's feed load call, using the TapAdNative
 * cached for the context and an AdRequest built from the space id, query and mina id.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.model.ExpressFeedAdLoadRunnable;

public class TapTapADNExpressFeedAdLoadRunnable extends ExpressFeedAdLoadRunnable {
    @Override
    public void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletExpressFeedInnerAd> listener) {
        TapAdNative adNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        if (adNative == null) {
            listener.onLoadFail(9999, "tapAdNative is null");
            return;
        }
        // The space id from the inherited config is parsed as a long, so a non-numeric value
        // throws NumberFormatException instead of reaching the listener.
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(Long.parseLong(config.getNetworkSpaceId()))
                .withQuery(adRequest.query)
                .withMinaId(adRequest.minaId)
                .build();
        adNative.loadFeedAd(request, new ExpressFeedLoadListener(listener));
    }
}
