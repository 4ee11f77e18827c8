/*
 * Reports sensor errors as tracking events through one shared instance that forwards them to
 * AdTracker.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;

/**
 * 传感器相关事件追踪管理器
 * <p>
 * 负责传感器错误事件的上报，通过单例模式管理。
 */
public final class SensorTracker {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile SensorTracker instance;
    public final HashMap cache = new HashMap<>();
    public final AdTracker tracker = AdTracker.getInstance();

    public static SensorTracker getInstance() {
        if (instance == null) {
            synchronized (SensorTracker.class) {
                if (instance == null) {
                    instance = new SensorTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 传感器错误追踪
     */
    public final void trackSensorError(String requestId, String trackId, String sensorType, String errorMessage) {
        // Exceptions from building or sending the event are caught and logged rather than thrown
        // to callers.
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("event", "e5510000");
            params.put("request_id", requestId);
            params.put("track_id", trackId);
            params.put("sensor_type", sensorType);
            params.put("error_message", errorMessage);
            // Client time in milliseconds when the event is tracked.
            params.put("timestamp", System.currentTimeMillis());

            tracker.trackEvent("e5510000", params);

        } catch (Exception e) {
            TapADLogger.e("ShakeTrackingManager: Error tracking sensor_error", e);
        }
    }
}
