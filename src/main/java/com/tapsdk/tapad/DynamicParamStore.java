package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * The server's dynamic SDK parameters: the version held, and the params object that RemoteConfig
 * reads.
 */
public final class DynamicParamStore {
    private static final DynamicParamStore INSTANCE = new DynamicParamStore();

    public volatile long version;
    public volatile JSONObject params = new JSONObject();

    public static DynamicParamStore getInstance() {
        return INSTANCE;
    }

    /**
     * Takes {"version": n, "params": {...}}; an older or equal version is ignored.
     */
    public synchronized void apply(String json) throws org.json.JSONException {
        JSONObject root = new JSONObject(json);
        long newVersion = root.optLong("version", 0L);
        if (newVersion <= version && version != 0L) {
            return;
        }
        JSONObject newParams = root.optJSONObject("params");
        params = newParams == null ? new JSONObject() : newParams;
        version = newVersion;
    }
}
