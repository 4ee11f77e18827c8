package com.tapsdk.tapad;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value settings a host sets through DirichletSdk.putMediaGlobalSettings. They are merged
 * over the media's data JSON; "personal_ads_type" "0" switches personalised ads off.
 */
public final class MediaGlobalSettings {
    public static final String PERSONAL_ADS_TYPE = "personal_ads_type";
    private final Map<String, String> values = new LinkedHashMap<>();

    /** Returns true when the value for the key changed. */
    public synchronized boolean put(String key, String value) {
        if (key == null) {
            return false;
        }
        String old = values.put(key, value);
        return old == null ? value != null : !old.equals(value);
    }

    public synchronized JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception ignored) {
            }
        }
        return json;
    }

    /** The base data JSON with every setting put over it; the base as it is when nothing is set. */
    public synchronized String resolveData(String baseData) {
        if (values.isEmpty()) {
            return baseData;
        }
        JSONObject data = MediaDataParser.parse(baseData);
        JSONObject settings = toJson();
        Iterator<String> keys = settings.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, settings.get(key));
            }
        } catch (Exception ignored) {
        }
        return data.toString();
    }

    public synchronized boolean isPersonalizedAdEnabled(String baseData) {
        return SurfaceAdView.isPersonalizedAdEnabled(MediaDataParser.parse(resolveData(baseData)));
    }
}
