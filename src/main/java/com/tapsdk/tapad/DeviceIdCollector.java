package com.tapsdk.tapad;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * Puts the device ids that may be sent into one JSON object (the request's device_info).
 */
public final class DeviceIdCollector {
    public final Context context;

    public DeviceIdCollector(Context context) {
        this.context = context.getApplicationContext();
    }

    @SafeVarargs
    public final String collect(Map<String, String>... groups) throws org.json.JSONException {
        JSONObject json = new JSONObject();
        for (Map<String, String> group : groups) {
            for (Map.Entry<String, String> entry : group.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json.length() == 0 ? "" : json.toString();
    }
}
