/*
 * Loads an interstitial through UnifiedInterstitialAD and forwards its lifecycle callbacks to the
 * mediation layer. onADReceive creates the TapGDTInterstitialInnerAd that later callbacks use, so
 * exposure, click, close and render callbacks before it are dropped. The insert style decides
 * between the windowed and full-screen load. TapGDTInterstitialInnerAd chooses its show call with
 * the same style test.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.model.InterstitialAdLoadRunnable;

import java.util.Collections;

public class TapGDTInterstitialAdLoadRunnable extends InterstitialAdLoadRunnable {
    TapGDTInterstitialInnerAd ad;
    UnifiedInterstitialAD interstitialAD;

    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<DirichletInterstitialInnerAd> adLoadListener) {
        // Loading is refused with code 9999 until the SDK init flag has been set.
        if (TapGDTManagerHolder.initSuccess.get() == false) {
            adLoadListener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
        // The context is cast to Activity without a check, so callers must pass an Activity.
        interstitialAD = new UnifiedInterstitialAD((Activity) context, config.getNetworkSpaceId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                ad = new TapGDTInterstitialInnerAd(interstitialAD);
                // Success always carries exactly one ad.
                adLoadListener.onLoadSuccess(Collections.<DirichletInterstitialInnerAd>singletonList(ad));
            }

            @Override
            public void onNoAD(AdError adError) {
                adLoadListener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                if (ad != null) {
                    // Interstitials have no view of their own to report, so null is passed.
                    ad.getListener().onShow(ad, null);
                }
            }

            @Override
            public void onADClicked() {
                if (ad != null) {
                    ad.getListener().onClick(ad, null, null);
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (ad != null) {
                    ad.getListener().onClose(ad);
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onRenderSuccess() {
                if (ad != null) {
                    // Render results use 0 for size on success and -1 with an empty message on
                    // failure.
                    ad.getListener().onRenderSuccess(ad, null, 0, 0);
                }
            }

            @Override
            public void onRenderFail() {
                if (ad != null) {
                    ad.getListener().onRenderFail(ad, null, -1, "");
                }
            }

            @Override
            public void onVideoCached() {

            }
        });
        // Style 1 uses the windowed interstitial load; every other value uses the full-screen
        // load, which must match the show path.
        if (config.getInsertStyle() == 1) {
            interstitialAD.loadAD();
        } else {
            interstitialAD.loadFullScreenAD();
        }
    }
}
