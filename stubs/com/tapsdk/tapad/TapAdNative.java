// Stand-in of the AD_TAP ad network SDK (an outside ad service): loads ads for the spaces given to TapAdSdk.putAdSpace.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TapAdNative {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_NO_AD = 1002;
    public static final int ERROR_DISPOSED = 1003;

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface SplashAdListener extends CommonListener {
        void onSplashAdLoad(TapSplashAd ad);
    }

    public interface BannerAdListener extends CommonListener {
        void onBannerAdLoad(TapBannerAd ad);
    }

    public interface InterstitialAdListener extends CommonListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TapRewardVideoAd ad);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TapFeedAd> ads);
    }

    private interface Delivery {
        void deliver(TapAdSdk.AdSpace space);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    final Context context;
    volatile boolean disposed;

    TapAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(final AdRequest request, final SplashAdListener listener) {
        load(request, listener, space -> listener.onSplashAdLoad(new TapSplashAd(context, request, space)));
    }

    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        load(request, listener, space -> listener.onBannerAdLoad(new TapBannerAd(context, request, space)));
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        load(request, listener, space -> listener.onInterstitialAdLoad(new TapInterstitialAd(context, request, space)));
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        load(request, listener, space -> listener.onRewardVideoAdLoad(new TapRewardVideoAd(context, request, space)));
    }

    public void loadFeedAd(final AdRequest request, final FeedAdListener listener) {
        load(request, listener, space -> {
            List<TapFeedAd> ads = new ArrayList<>();
            ads.add(new TapFeedAd(context, request, space));
            listener.onFeedAdLoad(ads);
        });
    }

    /** Answers on the main thread, as an SDK does after its network round trip. */
    private void load(final AdRequest request, final CommonListener listener, final Delivery delivery) {
        main.post(() -> {
            TapAdSdk.AdSpace space = request == null ? null : TapAdSdk.adSpaces.get(request.spaceId);
            if (disposed) {
                listener.onError(ERROR_DISPOSED, "TapAdNative is disposed");
            } else if (!TapAdSdk.isInitialized()) {
                listener.onError(ERROR_NOT_INITIALIZED, "TapAdSdk is not initialized");
            } else if (space == null) {
                listener.onError(ERROR_NO_AD, "no ad for space id " + (request == null ? "null" : String.valueOf(request.spaceId)));
            } else {
                delivery.deliver(space);
            }
        });
    }

    public void dispose() {
        disposed = true;
    }
}
