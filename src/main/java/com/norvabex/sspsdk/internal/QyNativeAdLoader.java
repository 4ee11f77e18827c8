/*
 * Entry point for loading splash, full-screen, native, banner and reward-video ads. Each method
 * first checks the code id through validateParams. For most types it then fills a MixerAdRequest
 * with a numeric ad type, the slot's copied request extras and a type-specific callback, and sends
 * it through AdProvider. Splash and interactive native ads use SplashAdProvider instead and post a
 * timeout task on the loader's main handler. SdkConfig.hasQcPrefix switches validation, preloading
 * and the full-screen path.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.ssp.callback.AdErrorCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class QyNativeAdLoader implements IQYNative
{
    /**
     * Used by every load method, and required to be an Activity on the hasQcPrefix full-screen
     * path.
     */
    public final Context context;

    public QyNativeAdLoader(Context context)
    {
        this.context = context;
    }

    /**
     * Returns true, meaning the caller must stop, only when the code id is empty and a callback
     * exists to receive error 6; with a null callback an empty id passes and the load goes on.
     */
    public static boolean validateParams(String codeId, AdErrorCallback loadCallback) {
        if (StringUtils.isEmpty(codeId) && loadCallback != null) {
            loadCallback.onError(6, "code id or load callback is null");
            return true;
        }
        return false;
    }

    @Override
    public void loadSplashAd(final QyAdSlot adSlot, final IQYNative.SplashAdListener listener) {
        // With the hasQcPrefix flag set, the code id check is skipped entirely.
        if (!SdkConfig.hasQcPrefix() && QyNativeAdLoader.validateParams(adSlot.getCodeId(), listener)) {
            return;
        }

        adSlot.getCodeId();

        SplashAdLoader splashAdLoader = new SplashAdLoader(context);
        splashAdLoader.splashListener = listener;
        splashAdLoader.adSlot = adSlot;
        // The timeout is never shorter than 1380 ms: a slot timeout of 500 gives 1380, and 3000
        // gives 3000. It is posted before the request starts.
        splashAdLoader.mainHandler.postDelayed(splashAdLoader.timeoutTask, Math.max(adSlot.getTimeOut(), 1380));
        (new SplashAdProvider()).requestAd(adSlot, 0, splashAdLoader);
    }

    /**
     * Load a full-screen ad.
     *
     * @param adSlot   adSlot
     * @param listener the callback when loading ad is completed
     */
    @Override
    public void loadFullScreenAd(final QyAdSlot adSlot, final IQYNative.FullScreenAdListener listener) {
        if (QyNativeAdLoader.validateParams(adSlot.getCodeId(), listener)) {
            return;
        }

        adSlot.getCodeId();

        if (SdkConfig.hasQcPrefix()) {
            Context context = this.context;
            AdLoader adLoader = new AdLoader(listener);
            // The Activity check comes after the AdLoader is built but before any request is sent.
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("For full-screen ads, when calling QyClient.createAdNative to get IQYNative, the context parameter needs to use activity");
            }
            AdLoadResultHandler adReady = new AdLoadResultHandler(new AdRequestParams(adSlot, context, adLoader));
            adReady.adSlot = adSlot;
            adReady.adType = 8;
            MixerAdRequest params = new MixerAdRequest();
            params.adType = 8;
            params.isPreload = true;
            params.adSlot = adSlot;
            params.token = StringHelper.copyParams(adSlot.getRequestExtras());
            // The preload request and the cache task below report to the same AdLoadResultHandler.
            params.listener = new FullScreenLoadCallback(adReady);
            new AdProvider(params).sendRequest();
            // 创建缓存
            SharedInstanceHolder holder = SharedInstanceHolder.getInstance();
            FullScreenCacheCallback cacheCallback = new FullScreenCacheCallback(adReady);
            // The cache task runs on the shared executor in parallel with the request just sent.
            TaskExecutors.executor.execute(new FullScreenCacheTask(holder, cacheCallback));
        } else {
            Context context = this.context;
            AdLoader adLoader = new AdLoader(listener);
            MixerAdRequest params = new MixerAdRequest();
            params.adType = 8;
            params.isPreload = true;
            params.adSlot = adSlot;
            params.token = StringHelper.copyParams(adSlot.getRequestExtras());
            // Without the flag there is no cache task; InterstitialAdTask handles the result.
            params.listener = new InterstitialAdTask(adSlot, context, adLoader);
            new AdProvider(params).sendRequest();
        }

    }

    @Override
    public void loadNativeAd(QyAdSlot adSlot, final IQYNative.QYNativeAdListener qyNativeAdListener) {

        if (!SdkConfig.hasQcPrefix() && QyNativeAdLoader.validateParams(adSlot.getCodeId(), qyNativeAdListener)) {
            return;
        }

        Context context = this.context;
        switch (adSlot.getAdType()) {
            case 2: {
                BaseAdRequest dataLoader =
                        new NativeAdLoader(context, adSlot, qyNativeAdListener);
                MixerAdRequest params = new MixerAdRequest();
                // Sets params.adSlot to the loader's slot first, then copies that slot's request
                // extras as the token.
                params.token = StringHelper.copyParams((params.adSlot = dataLoader.adSlot).getRequestExtras());
                // This request sets retryCount to 100 and leaves isPreload at its default.
                params.retryCount = 100;
                params.adType = 2;
                params.listener = dataLoader;
                new AdProvider(params).sendRequest();
                break;
            }
            case 3: {
                InteractiveAdRequest interactiveAdsFetcher =
                        new InteractiveAdRequest(context, adSlot, qyNativeAdListener);
                // The same 1380 ms minimum as the splash timeout applies here.
                int timeout = Math.max(interactiveAdsFetcher.adSlot.getTimeOut(), 1380);
                interactiveAdsFetcher.mainHandler.postDelayed(interactiveAdsFetcher.timeoutTask, timeout);
                new SplashAdProvider().requestAd(interactiveAdsFetcher.adSlot, 100, interactiveAdsFetcher);
                break;
            }
            default:
                // Any ad type other than 2 or 3 fails at once with error 10.
                qyNativeAdListener.onError(10, "ad type is not support.");
                break;
        }
    }

    @Override
    public void loadBannerAd(QyAdSlot adSlot, final IQYNative.BannerAdListener bannerAdListener){

        if (QyNativeAdLoader.validateParams(adSlot.getCodeId(), bannerAdListener)) {
            return;
        }

        adSlot.getCodeId();
        Context context = this.context;
        BannerAdListenerWrapper listenerWrapper = new BannerAdListenerWrapper(bannerAdListener);
        MixerAdRequest params = new MixerAdRequest();
        // The banner request uses ad type 2, the same value as the native case, with preloading
        // on.
        params.adType = 2;
        params.isPreload = true;
        params.adSlot = adSlot;
        params.token = StringHelper.copyParams(adSlot.getRequestExtras());
        params.listener = new BannerLoadCallback(listenerWrapper, context, adSlot);
        new AdProvider(params).sendRequest();
    }

    @Override
    public void loadRewardVideoAd(final QyAdSlot adSlot,
                                  final IQYNative.RewardVideoAdListener listener) {
        if (QyNativeAdLoader.validateParams(adSlot.getCodeId(), listener)) {
            return;
        }

        adSlot.getCodeId();

        AdEventLogger recorder = DefaultInstanceHolder.instance;
        synchronized (recorder) {
            // The shared event logger's buffer is replaced under its lock, so each reward load
            // starts a fresh log.
            recorder.log = new StringBuilder();
        }
        Context context = this.context;
        RewardVideoCallbackAdapter loadCallback = new RewardVideoCallbackAdapter(listener);

        String mediaExtra = adSlot.getMediaExtra();
        boolean empty = TextUtils.isEmpty(mediaExtra);
        boolean isInteractiveAd = true;
        if (!empty) {
            try {
                // An empty or unparsable mediaExtra keeps the interactive type 4; only a parsed
                // value other than 1 selects type 5.
                if (new JSONObject(mediaExtra).optInt("", 1) != 1) {
                    isInteractiveAd = false;
                }
            } catch (Exception ignored) { }
        }
        MixerAdRequest params = new MixerAdRequest();
        params.adSlot = adSlot;
        params.token = StringHelper.copyParams(adSlot.getRequestExtras());
        params.adType = isInteractiveAd ? 4 : 5;
        // Preloading follows the hasQcPrefix flag.
        params.isPreload = SdkConfig.hasQcPrefix();
        params.listener = new RewardVideoLoadCallback(loadCallback, isInteractiveAd, context, adSlot);
        new AdProvider(params).sendRequest();

    }

}
