package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Saves the compass (report) host, its entries and its interval for the next runs.
 */
public final class CompassConfigStore {
    public final SharedPreferences preferences;
    public final String defaultHost;

    public CompassConfigStore(Context context, String defaultHost) {
        this.preferences = context.getSharedPreferences("tapad_compass", Context.MODE_PRIVATE);
        this.defaultHost = defaultHost;
    }

    public void save(String host, List<String> entries, int interval) {
        preferences.edit()
                .putString("host", isBlank(host) ? defaultHost : host)
                .putString("entries", String.join(",", entries))
                .putInt("interval", interval)
                .apply();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Trimmed, without blanks and repeats, in their first order; null gives an empty list. */
    public static List<String> normalize(List<String> entries) {
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        if (entries != null) {
            for (String entry : entries) {
                if (!isBlank(entry)) {
                    seen.add(entry.trim());
                }
            }
        }
        return new ArrayList<>(seen);
    }
}
