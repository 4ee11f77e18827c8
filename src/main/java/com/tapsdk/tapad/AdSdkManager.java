package com.tapsdk.tapad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mediation layer's event reporter, keyed by numeric event id. Events reach the tracker while
 * tracking is enabled.
 */
public final class AdSdkManager {
    private static final AdSdkManager INSTANCE = new AdSdkManager();

    public volatile AnalyticsHolder analyticsHolder;
    public volatile List<String> countlyEvents = new ArrayList<>();
    public volatile boolean trackingEnabled = true;
    public volatile int reportInterval = 1;
    /** Prefix of the error texts that carry a track id: prefix,trackId,code,message. */
    public volatile String trackPrefix = "dirichlet";

    public static AdSdkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (analyticsHolder == null) {
            EventTracker.init(context);
            analyticsHolder = new AnalyticsHolder(EventTracker.get());
        }
    }

    public void report(int eventId, Map<String, ?> params) {
        AnalyticsHolder holder = analyticsHolder;
        if (!trackingEnabled || holder == null || holder.tracker == null) {
            return;
        }
        holder.tracker.track(eventId, params);
    }
}
