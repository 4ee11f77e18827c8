package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * Top notification banner settings of an ad code, parsed from the "notification" object of its
 * ad_union_meta.
 */
public final class NotificationConfig {
    public int topMarginDp = 46;
    public int landscapeMarginDp = 16;
    public long showDelayMs;
    public long hideDelayMs;
    public long animDuration = 300L;
    public boolean vibrateEnabled;
    public long vibrateMs;

    public static NotificationConfig fromJson(JSONObject json) {
        NotificationConfig config = new NotificationConfig();
        if (json == null) {
            return config;
        }
        config.topMarginDp = json.optInt("top_margin", config.topMarginDp);
        config.landscapeMarginDp = json.optInt("landscape_margin", config.landscapeMarginDp);
        config.showDelayMs = Math.max(0L, json.optLong("show_delay", config.showDelayMs));
        config.hideDelayMs = json.optLong("hide_delay", config.hideDelayMs);
        config.animDuration = Math.max(0L, json.optLong("anim_duration", config.animDuration));
        config.vibrateEnabled = json.optBoolean("vibrate", config.vibrateEnabled);
        config.vibrateMs = Math.max(0L, json.optLong("vibrate_ms", config.vibrateMs));
        return config;
    }
}
