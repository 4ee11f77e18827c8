package com.tapsdk.tapad.group.utils;

import android.util.Log;

/**
 * The mediation layer's log: errors always, the rest only in debug mode.
 */
public abstract class DirichletADLogger {
    private static final String TAG = "DirichletAD";
    private static boolean debug;

    public static void setIsDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void i(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void w(String message, Throwable t) {
        if (debug) {
            Log.w(TAG, message, t);
        }
    }

    public static void w(String message) {
        if (debug) {
            Log.w(TAG, message);
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
