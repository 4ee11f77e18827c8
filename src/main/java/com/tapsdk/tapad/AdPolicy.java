package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Small policy decisions of the ad views: click-area names, the shake prompt, which footer card to
 * build, and opening the advertised app from an overlay.
 */
public final class AdPolicy {
    private static final String[] SHAKE_AREAS = {
            "shake_x_degree", "shake_y_degree", "shake_z_degree", "shake_x_speed", "shake_y_speed", "shake_z_speed"};

    /**
     * Click-area name of a click type: 0 button, 2 and 4..9 the shake triggers, 3 content, 14 the
     * download icons, 15 the reminder's action, 16 the top notification.
     */
    public static String getClickArea(int type) {
        switch (type) {
            case 0:
                return "button";
            case 2:
                return "shake";
            case 14:
                return "download_icon";
            case 15:
                return "reminder";
            case 16:
                return "notification";
            default:
                return type >= 4 && type <= 9 ? SHAKE_AREAS[type - 4] : "content";
        }
    }

    public static String getShakeText(AdInfo adInfo, boolean showIcon) {
        String text = adInfo.btnInteractionInfo == null ? null : adInfo.btnInteractionInfo.shakeText;
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return showIcon ? "\u6447\u4e00\u6447\u6216\u70b9\u51fb\u4e86\u89e3\u66f4\u591a" : "\u70b9\u51fb\u4e86\u89e3\u66f4\u591a";
    }

    public static boolean shouldShowAdCard(AdInfo adInfo) {
        return adInfo.appInfo != null || (adInfo.materialInfo != null && !TextUtils.isEmpty(adInfo.materialInfo.title));
    }

    /** App ads get the card built from explicit options, others the default card. */
    public static boolean shouldUseOptions(AdInfo adInfo) {
        return adInfo.appInfo != null;
    }

    /**
     * Opens the advertised app when it is installed; false when there is nothing to open.
     */
    public static boolean openOverlay(Activity activity, AdEventDispatcher dispatcher, AdInfo adInfo) {
        if (adInfo.appInfo == null || TextUtils.isEmpty(adInfo.appInfo.packageName)) {
            return false;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(adInfo.appInfo.packageName);
        if (launch == null) {
            return false;
        }
        activity.startActivity(launch);
        AdTracker.getInstance().trackEvent("overlay_open", new TrackMapBuilder().trackId(adInfo.trackId)
                .put(dispatcher == null ? null : dispatcher.adType.name(), "ad_type").build());
        return true;
    }
}
