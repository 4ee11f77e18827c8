package com.tapsdk.tapad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two persistent key-value stores (1 and 2) of ints and strings.
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * Throws IllegalStateException before the SDK has its application context.
     */
    public void put(String key, Object value, int store) {
        Context context = AppContextHolder.context;
        if (context == null) {
            throw new IllegalStateException("no application context");
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("tapad_kv_" + store, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
