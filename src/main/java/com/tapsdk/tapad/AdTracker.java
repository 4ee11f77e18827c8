package com.tapsdk.tapad;

import android.util.Log;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AD_TAP views' event tracker: each event is logged and kept (the last 200) for whoever
 * reports them.
 */
public final class AdTracker {
    private static final AdTracker INSTANCE = new AdTracker();
    private static final int MAX_EVENTS = 200;

    public final List<Map<String, Object>> events = new ArrayList<>();

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void trackEvent(String eventId, HashMap<String, Object> params) {
        HashMap<String, Object> event = params == null ? new HashMap<>() : new HashMap<>(params);
        event.put("event", eventId);
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
        Log.d("TapAdTracker", event.toString());
    }

    public void trackRender(TrackedAdType adType, AdInfo adInfo, HashMap<String, String> extra) {
        HashMap<String, Object> params = new TrackMapBuilder()
                .trackBackId(adInfo.trackBackData == null ? null : adInfo.trackBackData.trackBackId)
                .trackId(adInfo.trackId).put(adType.name(), "ad_type").build();
        if (extra != null) {
            params.putAll(extra);
        }
        trackEvent("render", params);
    }

    public void trackImpression(String trackBackId, String trackId, int visiblePercent, long durationMs,
            HashMap<String, Object> extra) {
        HashMap<String, Object> params = new TrackMapBuilder().trackBackId(trackBackId).trackId(trackId)
                .put(visiblePercent, "visible_percent").put(durationMs, "duration_ms").build();
        if (extra != null) {
            params.putAll(extra);
        }
        trackEvent("impression", params);
    }

    public void trackDialogEvent(String trackBackId, String trackId, String dialogType, String sessionId,
            String action, boolean success, String message) {
        trackEvent(action, new TrackMapBuilder().trackBackId(trackBackId).trackId(trackId)
                .put(dialogType, "dialog_type").put(sessionId, "session_id")
                .put(success, "success").put(message, "message").build());
    }
}
