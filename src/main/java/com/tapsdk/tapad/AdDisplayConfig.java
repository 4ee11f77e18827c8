package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * UI and interaction settings of one ad code (shake thresholds, exposure condition, notification,
 * close position), parsed from its ad_union_meta.
 */
public final class AdDisplayConfig {
    public boolean shakeEnabled;
    public boolean xDegreeEnabled;
    public boolean yDegreeEnabled;
    public boolean zDegreeEnabled;
    public boolean xSpeedEnabled;
    public boolean ySpeedEnabled;
    public boolean zSpeedEnabled;
    public int xDegree;
    public int yDegree;
    public int zDegree;
    public int xSpeed;
    public int ySpeed;
    public int zSpeed;
    /** The meta's "style" object; the compliance card greys its texts when one is set. */
    public JSONObject extraConfig;
    public ExposureConditionParser exposureCondition;
    public long screenShotDelay;
    public NotificationConfig notificationConfig;
    /** 1 top right, 2 bottom left, 3 bottom right. */
    public int closePosition = 3;

    /**
     * The first key present decides; booleans, numbers (non-zero is true) and "true"/"1" strings
     * are accepted. With none of the keys present the default is returned.
     */
    public static boolean readBoolean(JSONObject json, boolean def, String... keys) {
        if (json == null) {
            return def;
        }
        for (String key : keys) {
            if (!json.has(key) || json.isNull(key)) {
                continue;
            }
            Object value = json.opt(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String text = String.valueOf(value).trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        return def;
    }

    public static JSONObject readExtraConfig(JSONObject json, JSONObject def) {
        JSONObject style = json == null ? null : json.optJSONObject("style");
        return style != null ? style : def;
    }
}
