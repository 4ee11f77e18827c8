package com.tapsdk.tapad;

import java.util.HashSet;
import java.util.List;

/**
 * Holds the tracker and the server's event whitelist.
 */
public final class AnalyticsHolder {
    public EventTracker tracker;

    public AnalyticsHolder(EventTracker tracker) {
        this.tracker = tracker;
    }

    /** Stores the whitelist of event names the server asks for. */
    public void applyEventConfig(List<String> events) {
        if (tracker != null) {
            tracker.putStringSet("events", new HashSet<>(events));
        }
    }
}
