/*
 * Loads a TapAd native feed ad using the TapAdNative cached for the context and an AdRequest built
 * from the space id, mina id and query. The context is also handed to the result listener.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;

public class TapTapADNNativeFeedAdLoadRunnable extends NativeFeedAdLoadRunnable {
    @Override
    public void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> listener) {
        TapAdNative adNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        if (adNative == null) {
            listener.onLoadFail(9999, "tapAdNative is null");
            return;
        }
        // The space id from the inherited config is parsed as a long, so a non-numeric value
        // throws NumberFormatException instead of reaching the listener.
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(Long.parseLong(config.getNetworkSpaceId()))
                .withMinaId(adRequest.minaId)
                .withQuery(adRequest.query)
                .build();
        adNative.loadFeedAd(request, new NativeFeedLoadListener(context, listener));
    }
}
