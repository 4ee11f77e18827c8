/*
 * Loads a TapAd reward video by getting or creating the cached TapAdNative for the context,
 * failing through the listener if none is available. The AdRequest carries the space id plus the
 * request's reward amount and name, query, user id, extra1 and mina id.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

public class TapTapADNRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {


    @Override
    public void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        TapAdNative adNative = TapTapADNManagerHolder.getOrCreateAdNative(context);
        if (adNative == null) {
            listener.onLoadFail(9999, "tapAdNative is null");
            return;
        }
        // The space id from the inherited config is parsed as a long, so a non-numeric value
        // throws NumberFormatException instead of reaching the listener.
        AdRequest request = new AdRequest.Builder()
                .withSpaceId(Long.parseLong(config.getNetworkSpaceId()))
                .withRewardAmount(adRequest.rewardAmount)
                .withRewardName(adRequest.rewardName)
                .withQuery(adRequest.query)
                .withUserId(adRequest.userId)
                .withExtra1(adRequest.extra1)
                .withMinaId(adRequest.minaId)
                .build();
        adNative.loadRewardVideoAd(request, new RewardVideoLoadListener(listener));
    }
}
