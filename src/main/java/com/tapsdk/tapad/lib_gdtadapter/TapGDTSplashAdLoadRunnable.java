/*
 * Loads a splash ad from the GDT SDK for the mediation layer, choosing by configured ad type
 * between a self-rendered native path and the SDK's own SplashAD. After the same init check as the
 * rewarded loader, the SplashAD path fetches without showing and hands a TapGDTSplashInnerAd to
 * the load listener. Its SplashAD listener then routes dismissal, click and exposure to the
 * wrapper's listener through the shared ad field. The native path wraps every returned item as a
 * TapGDTNativeSplashInnerAd. A static map shared by all instances records which network space ids
 * have already been preloaded.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TapGDTSplashAdLoadRunnable extends SplashAdLoadRunnable {
    SplashAD splashAD;
    TapGDTSplashInnerAd ad;

    /**
     * Static and keyed by network space id, so the preLoad decision is shared across every loader
     * instance, not kept per load.
     */
    private static final Map<String, Boolean> map = new ConcurrentHashMap<>();
    NativeUnifiedAD nativeUnifiedAD;

    @Override
    protected void loadAd(final Context context, final DirichletAdRequest adRequest, final IAdLoadListener<DirichletSplashInnerAd> listener) {
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }

        if (config.getAdType() == AdType.NativeFeedAd) {
            DirichletADLogger.d("GDT Splash 使用 NativeFeed 自渲染开屏: " + config.getNetworkSpaceId());
            loadNativeSplashAd(context, adRequest, listener);
        } else {
            DirichletADLogger.d("GDT Splash 使用 ADN 开屏渲染: " + config.getNetworkSpaceId() + ", adType=" + config.getAdType() + ", adSpaceType=" + config.getAdSpaceType());
            // The configured timeout is narrowed to int for the SplashAD constructor.
            splashAD = new SplashAD(context, config.getNetworkSpaceId(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    // ad is null until onADLoaded, so a dismissal before a load is ignored.
                    if (ad != null) {
                        ad.getListener().onClose(ad);
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    listener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    // The expiry timestamp from the SDK is stored in the wrapper and later
                    // returned by its getExpirationTimestamp.
                    ad = new TapGDTSplashInnerAd(splashAD, expireTimestamp, adRequest);
                    listener.onLoadSuccess(Collections.<DirichletSplashInnerAd>singletonList(ad));
                }

                @Override
                public void onADClicked() {
                    if (ad != null) {
                        ad.getListener().onClick(ad, null, null);
                    }
                }

                @Override
                public void onADExposure() {
                    if (ad != null) {
                        ad.getListener().onShow(ad, null);
                    }
                }

                @Override
                public void onADPresent() {

                }

                @Override
                public void onADTick(long millisUntilFinished) {

                }
            }, (int) config.getTimeout());
            // Only the first load for a space id calls preLoad; for example two loads for the same
            // space id preload once and fetch twice.
            if (!map.containsKey(config.getNetworkSpaceId())) {
                map.put(config.getNetworkSpaceId(), true);
                splashAD.preLoad();
            }
            // fetchAdOnly loads without displaying; display happens later when the wrapper's
            // innerShow calls showAd on a container.
            splashAD.fetchAdOnly();
        }
    }

    private void loadNativeSplashAd(final Context context, final DirichletAdRequest adRequest, final IAdLoadListener<DirichletSplashInnerAd> listener) {
        nativeUnifiedAD = new NativeUnifiedAD(context, config.getNetworkSpaceId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                List<DirichletSplashInnerAd> resultList = new ArrayList<>();
                // Every item is wrapped, not just the first, and a null list yields onLoadSuccess
                // with an empty list rather than a failure.
                if (list != null) {
                    for (NativeUnifiedADData ad : list) {
                        TapGDTNativeSplashInnerAd innerAd = new TapGDTNativeSplashInnerAd(ad, adRequest, context);
                        resultList.add(innerAd);
                    }
                }
                listener.onLoadSuccess(resultList);
            }

            @Override
            public void onNoAD(AdError adError) {
                listener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
            }
        });
        LoadAdParams adParams = new LoadAdParams();
        // This local map is separate from the static field of the same name; it carries the
        // request's query as dev extra, with null sent as an empty string.
        Map<String, String> map = new HashMap<>();
        map.put("query", adRequest.query == null ? "" : adRequest.query);
        adParams.setDevExtra(map);
        // Passing adParams here is what sends the query along with this request.
        nativeUnifiedAD.loadData(config.getSpaceConfig().getAdsCount(), adParams);
    }
}
