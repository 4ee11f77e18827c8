package com.tapsdk.tapad;

import java.util.HashMap;

/**
 * Builds a tracking event's parameters; the track ids are left out when null.
 */
public final class TrackMapBuilder {
    private final HashMap<String, Object> map = new HashMap<>();

    public TrackMapBuilder trackBackId(String trackBackId) {
        return put(trackBackId, "track_back_id");
    }

    public TrackMapBuilder trackId(String trackId) {
        return put(trackId, "track_id");
    }

    public TrackMapBuilder put(Object value, String key) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public HashMap<String, Object> build() {
        return new HashMap<>(map);
    }
}
