package com.norvabex.sspsdk.internal;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide wrapper around the SDK's SharedPreferences files.
 */
public final class PreferencesHelper {
    public static volatile PreferencesHelper instance;
    public final Context context;

    public PreferencesHelper(Context context) {
        // Keeps only the application context so the singleton never holds an Activity.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        this.context = context;
    }

    /**
     * Double-checked locking over the volatile field; the first caller's context is kept and later
     * contexts are ignored.
     */
    public static PreferencesHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (PreferencesHelper.class) {
            if (instance == null) {
                instance = new PreferencesHelper(context);
            }
        }
        return instance;
    }

    /**
     * Every value must be a String, or the cast throws; apply() writes asynchronously.
     */
    public final void saveSpaMap(HashMap hashMap) {
        SharedPreferences.Editor editor = context.getSharedPreferences("iad_spa", 0).edit();
        for (String str : (Set<String>) hashMap.keySet()) {
            editor.putString(str, (String) hashMap.get(str));
        }
        editor.apply();
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public final String getDevString(String str) {
        return context
                .getSharedPreferences("iad_dev", 0)
                .getString(str, "");
    }

    public final void saveDevMap(HashMap hashMap) {
        SharedPreferences.Editor editor = context.getSharedPreferences("iad_dev", 0).edit();
        for (String str : (Set<String>) hashMap.keySet()) {
            editor.putString(str, (String) hashMap.get(str));
        }
        editor.apply();
    }

    /**
     * Returns true at most once per local calendar day and records that moment under "frst"; on
     * any exception it returns false and writes nothing.
     */
    public final boolean isFirstColdStart() {
        AtomicInteger counter = ViewUtils.counter;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("iad_spa", 0);
            // 0 on the first run, so the 24h check below fails and the method returns true.
            long lastStart = sharedPreferences.getLong("frst", 0L);
            // already started on the same local day
            boolean sameDay = Math.abs(currentTimeMillis - lastStart) <= 86400000L
                    && (lastStart + TimeZone.getDefault().getOffset(lastStart)) / 86400000L
                    == (TimeZone.getDefault().getOffset(currentTimeMillis) + currentTimeMillis) / 86400000L;
            // Example with a +8h offset: last start 1,000,000,000 gives local day 11, and now =
            // 1,050,000,000 gives day 12, so it counts as a new cold start.
            if (sameDay) {
                return false;
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("frst", currentTimeMillis);
            edit.apply();
            return true;
        } catch (Exception e) {
            Logger.error("ssp_sdk", "firstColdStart(): ", e);
            return false;
        }
    }

    public final void putSpString(String str, String str2, String str3) {
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(
                        str, 0).edit();
        editor.putString(str2, str3);
        editor.apply();
    }
}
