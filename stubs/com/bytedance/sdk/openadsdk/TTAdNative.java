// Stand-in of the CSJ ad network SDK (an outside ad service): loads ads for the code ids given to TTAdSdk.putAdCode.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_NOT_STARTED = 4001;
    public static final int ERROR_NO_AD = 20001;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    private interface Failure {
        void fail(int code, String message);
    }

    private interface Delivery {
        void deliver(TTAdSdk.AdCode code);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        load(slot, listener::onError, code -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTNativeExpressAd(context, slot, code, title(code, slot, i)));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        load(slot, listener::onError, code -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(slot); i++) {
                ads.add(new TTFeedAd(context, slot, code, title(code, slot, i)));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        load(slot, listener::onError, code -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot, code, code.title);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        load(slot, listener::onError, code -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(context, slot, code, code.title);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /** The stand-in answers at once, well inside any timeout. */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeoutMillis) {
        load(slot, (code, message) -> listener.onSplashLoadFail(new CSJAdError(code, message)), code -> {
            CSJSplashAd ad = new CSJSplashAd(context, slot, code, code.title);
            listener.onSplashLoadSuccess(ad);
            listener.onSplashRenderSuccess(ad);
        });
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.adCount);
    }

    private static String title(TTAdSdk.AdCode code, AdSlot slot, int index) {
        return count(slot) > 1 ? code.title + " " + (index + 1) : code.title;
    }

    /** Answers on the main thread, as an SDK does after its network round trip. */
    private void load(final AdSlot slot, final Failure failure, final Delivery delivery) {
        main.post(() -> {
            TTAdSdk.AdCode code = slot == null || TextUtils.isEmpty(slot.codeId) ? null : TTAdSdk.adCodes.get(slot.codeId);
            if (!TTAdSdk.started) {
                failure.fail(ERROR_NOT_STARTED, "TTAdSdk is not started");
            } else if (code == null) {
                failure.fail(ERROR_NO_AD, "no ad for code id " + (slot == null ? "null" : slot.codeId));
            } else {
                delivery.deliver(code);
            }
        });
    }
}
