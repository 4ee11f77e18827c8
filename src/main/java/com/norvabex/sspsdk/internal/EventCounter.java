package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Today's impressions per code id, kept in the "iad_spa" preferences; the mixer request sends
 * them. CounterFlushTask writes them back after a change.
 */
public final class EventCounter {
    public static final Object LOCK = new Object();
    public static volatile EventCounter instance;
    public final Context context;
    public final ConcurrentHashMap<String, AtomicInteger> counters = new ConcurrentHashMap<>();
    public final AtomicInteger totalCount = new AtomicInteger(0);
    public final AtomicBoolean dirty = new AtomicBoolean(false);
    public final AtomicBoolean flushScheduled = new AtomicBoolean(false);
    /** The start of the day the counts belong to. */
    public long startTime;

    public EventCounter(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("iad_spa", 0);
        startTime = prefs.getLong("imcs", dayStart(System.currentTimeMillis()));
        try {
            JSONObject saved = new JSONObject(prefs.getString("imcc", "{}"));
            Iterator<String> keys = saved.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                counters.put(key, new AtomicInteger(saved.optInt(key)));
                totalCount.addAndGet(saved.optInt(key));
            }
        } catch (Exception e) {
            Logger.error("ssp_sdk", "impression counts: ", e);
        }
        snapshot();
    }

    public static EventCounter getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new EventCounter(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public int getCount(String codeId) {
        AtomicInteger count = codeId == null ? null : counters.get(codeId);
        return count == null ? 0 : count.get();
    }

    public int getTotalCount() {
        return totalCount.get();
    }

    /** Starts the counts over when a new day has begun. */
    public void snapshot() {
        long today = dayStart(System.currentTimeMillis());
        if (today != startTime) {
            startTime = today;
            counters.clear();
            totalCount.set(0);
            dirty.set(true);
        }
    }

    public void scheduleFlush() {
        if (flushScheduled.compareAndSet(false, true)) {
            TaskExecutors.executor.execute(new CounterFlushTask(this));
        }
    }

    public void report(long dayStart, int total, HashMap<String, Integer> counts) {
        context.getSharedPreferences("iad_spa", 0).edit()
                .putLong("imcs", dayStart)
                .putString("imcc", new JSONObject((Map) counts).toString())
                .apply();
    }

    private static long dayStart(long time) {
        long offset = java.util.TimeZone.getDefault().getOffset(time);
        return (time + offset) / 86400000L * 86400000L - offset;
    }
}
