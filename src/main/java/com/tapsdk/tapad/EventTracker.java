package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mediation layer's event tracker. It keeps the server's event settings (switch, interval,
 * event set) in preferences and queues the events that AdSdkManager reports while it is enabled;
 * the queue keeps the latest MAX_EVENTS.
 */
public final class EventTracker {
    static final int MAX_EVENTS = 200;
    private static volatile EventTracker instance;

    private final SharedPreferences preferences;
    private final Deque<Map<String, Object>> events = new ArrayDeque<>();
    private volatile boolean enabled = true;
    private volatile int reportInterval = 1;

    private EventTracker(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("dirichlet_event_tracker", Context.MODE_PRIVATE);
        enabled = preferences.getBoolean("enabled", true);
        reportInterval = preferences.getInt("report_interval", 1);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
    }

    /** Null before init. */
    public static EventTracker get() {
        return instance;
    }

    public void putStringSet(String key, Set<String> values) {
        preferences.edit().putStringSet(key, values).apply();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    public void setReportInterval(int seconds) {
        this.reportInterval = seconds;
        preferences.edit().putInt("report_interval", seconds).apply();
    }

    /** Queues one event (its id under "event_id") unless tracking is switched off. */
    public synchronized void track(int eventId, Map<String, ?> params) {
        if (!enabled) {
            return;
        }
        Map<String, Object> event = new HashMap<>(params == null ? new HashMap<String, Object>() : params);
        event.put("event_id", eventId);
        events.addLast(event);
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }

    public synchronized List<Map<String, Object>> events() {
        return new ArrayList<>(events);
    }
}
