package com.norvabex.sspsdk.internal;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's log: android.util.Log while SdkConfig.isLogEnabled; errors also go to the file log.
 */
public final class Logger {
    /** 0 logs everything. */
    public static int logLevel = 0;

    public static void log(String tag, String msg, Throwable t) {
        if (SdkConfig.isLogEnabled) {
            Log.d(tag, msg, t);
        }
    }

    /** The parts joined into one message; a Throwable as the last part is logged with it. */
    public static void log(String tag, Object... parts) {
        int count = parts.length;
        Throwable t = count > 0 && parts[count - 1] instanceof Throwable ? (Throwable) parts[--count] : null;
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < count; i++) {
            msg.append(parts[i]);
        }
        log(tag, msg.toString(), t);
    }

    public static void error(String tag, String msg, Throwable t) {
        if (SdkConfig.isLogEnabled) {
            Log.e(tag, msg, t);
        }
        if (t instanceof Exception) {
            LogExecutor.instance.execute(new ErrorLogTask(tag, msg, (Exception) t));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logAd(String tag, AdData ad, String msg) {
        log(tag, "ad " + (ad == null ? "-" : ad.adId) + ": " + msg, null);
    }

    public static String getStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
