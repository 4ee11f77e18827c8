package com.tapsdk.tapad;

import org.json.JSONObject;

/** Reads the personalised-ads switch from the media data. */
public abstract class SurfaceAdView {
    /** True unless the data's "personal_ads_type" is 0. */
    public static boolean isPersonalizedAdEnabled(JSONObject data) {
        return data == null || !"0".equals(data.optString(MediaGlobalSettings.PERSONAL_ADS_TYPE, "1").trim());
    }
}
