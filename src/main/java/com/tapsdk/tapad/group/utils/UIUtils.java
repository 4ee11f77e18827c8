package com.tapsdk.tapad.group.utils;

import android.content.Context;
import android.os.Build;

import com.tapsdk.tapad.group.ads.DirichletAd;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class UIUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidthInPx(context));
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /** True on a device with 16 KB memory pages. */
    public static boolean is16kbPageSizeEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return false;
        }
        try {
            return android.system.Os.sysconf(android.system.OsConstants._SC_PAGESIZE) == 16384;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A network's extra info in the form the mediation layer reads: the network's request id as
     * adn_track_id, its price as adn_price and the whole map as JSON under adn_extra_info; the
     * original entries stay.
     */
    public static Map<String, Object> transferExtraInfo(Map<String, ?> extra) {
        Map<String, Object> result = new HashMap<>();
        if (extra == null) {
            return result;
        }
        result.putAll(extra);
        if (extra.get("request_id") != null) {
            result.put(DirichletAd.ADN_TRACK_ID, String.valueOf(extra.get("request_id")));
        }
        if (extra.get("price") != null) {
            result.put(DirichletAd.ADN_PRICE, extra.get("price"));
        }
        result.put(DirichletAd.ADN_EXTRA_INFO, new JSONObject(new HashMap<>(extra)).toString());
        return result;
    }
}
