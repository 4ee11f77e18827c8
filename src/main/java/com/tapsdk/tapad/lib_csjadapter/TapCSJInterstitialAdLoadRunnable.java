/*
 * Requests one full-screen video ad from the CSJ SDK and reports it to the load listener as a
 * single interstitial ad. The load fails at once unless TapCSJManagerHolder reports a successful
 * init. The AdSlot carries only the space id, the load type and the ad count, with no size
 * settings.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.model.InterstitialAdLoadRunnable;

import java.util.Collections;

public class TapCSJInterstitialAdLoadRunnable extends InterstitialAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletInterstitialInnerAd> listener) {
        if(!TapCSJManagerHolder.initSuccess.get()){
            // Error code 9999 signals that the SDK was not initialized. No SDK request is made.
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(config.getSpaceConfig().getAdsCount())
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(context);
        ttAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            // Shared by the loaded and cached callbacks of this one request, so whichever arrives
            // first creates the wrapper and reports success.
            volatile TapCSJInterstitialInnerAd ad;
            @Override
            public void onError(int code, String message) {
                listener.onLoadFail(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // When loading succeeds, the ad is wrapped and reported as a single-element list.
                if (ad == null) {
                    ad = new TapCSJInterstitialInnerAd(ttFullScreenVideoAd);
                    listener.onLoadSuccess(Collections.singletonList(ad));
                }
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // When caching completes after loading, ad is already set, so nothing is reported
                // a second time.
                if (ad == null) {
                    ad = new TapCSJInterstitialInnerAd(ttFullScreenVideoAd);
                    listener.onLoadSuccess(Collections.singletonList(ad));
                }
            }

            // The no-argument cached callback carries no ad, so there is nothing to report.
            @Override
            public void onFullScreenVideoCached() {
            }

        });
    }
}
