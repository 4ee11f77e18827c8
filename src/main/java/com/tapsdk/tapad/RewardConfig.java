package com.tapsdk.tapad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The reward capsule settings of one ad: on/off, countdown in seconds, badge variant "A"/"B" and
 * the ad networks it may run for.
 */
public final class RewardConfig {
    public final boolean enabled;
    public final double countdownSeconds;
    public final String variant;
    public final Set<String> adnAllowlist;

    public RewardConfig(boolean enabled, double countdownSeconds, String variant, Set<String> adnAllowlist) {
        this.enabled = enabled;
        this.countdownSeconds = countdownSeconds;
        this.variant = variant;
        this.adnAllowlist = adnAllowlist;
    }

    public static RewardConfig disabled() {
        return new RewardConfig(false, 0d, "A", Collections.<String>emptySet());
    }

    /**
     * Null for a blank or invalid JSON object text.
     */
    public static JSONObject parseJson(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A JSONObject as it is, a String parsed as one, anything else null.
     */
    public static JSONObject toJsonObject(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return value instanceof String ? parseJson((String) value) : null;
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0d;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        return false;
    }

    /**
     * A JSON array or a comma-separated string, trimmed and upper-cased; blank entries are dropped.
     */
    public static Set<String> parseAllowlist(Object value) {
        Set<String> names = new HashSet<>();
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                addName(names, array.optString(i));
            }
        } else if (value != null && value != JSONObject.NULL) {
            for (String part : String.valueOf(value).split(",")) {
                addName(names, part);
            }
        }
        return names;
    }

    private static void addName(Set<String> names, String name) {
        if (name != null && !name.trim().isEmpty()) {
            names.add(name.trim().toUpperCase(Locale.US));
        }
    }
}
