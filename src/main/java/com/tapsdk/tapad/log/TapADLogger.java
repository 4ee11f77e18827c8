package com.tapsdk.tapad.log;

import android.util.Log;

public final class TapADLogger {
    private static final String TAG = "TapAD";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, String.valueOf(message), t);
    }
}
