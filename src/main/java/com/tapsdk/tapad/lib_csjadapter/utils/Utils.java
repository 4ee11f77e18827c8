package com.tapsdk.tapad.lib_csjadapter.utils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

/**
 * Helpers of the CSJ adapter: the app id the CSJ SDK already holds, and an ad's bid price.
 */
public abstract class Utils {
    /**
     * The app id the CSJ SDK was initialised with before, or null when it never was.
     */
    public static String getAppId() {
        return TTAdSdk.getAdManager().getAppId();
    }

    public static long getCSJPrice(TTNativeExpressAd ad) {
        return ad == null ? 0 : getPrice(ad.getMediaExtraInfo());
    }

    public static long getCSJPrice(TTFeedAd ad) {
        return ad == null ? 0 : getPrice(ad.getMediaExtraInfo());
    }

    public static long getCSJPrice(TTFullScreenVideoAd ad) {
        return ad == null ? 0 : getPrice(ad.getMediaExtraInfo());
    }

    public static long getCSJPrice(TTRewardVideoAd ad) {
        return ad == null ? 0 : getPrice(ad.getMediaExtraInfo());
    }

    public static long getCSJPrice(CSJSplashAd ad) {
        return ad == null ? 0 : getPrice(ad.getMediaExtraInfo());
    }

    /**
     * The "price" entry of an ad's extra info, a number or its text; 0 when it is missing or not a
     * number.
     */
    public static long getPrice(Map<String, Object> mediaExtraInfo) {
        Object price = mediaExtraInfo == null ? null : mediaExtraInfo.get("price");
        if (price instanceof Number) {
            return ((Number) price).longValue();
        }
        if (price instanceof String) {
            try {
                return (long) Double.parseDouble((String) price);
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }
}
