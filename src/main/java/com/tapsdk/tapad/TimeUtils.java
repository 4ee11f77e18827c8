package com.tapsdk.tapad;

/**
 * The splash countdown length.
 */
public abstract class TimeUtils {
    /** Set by the host app; 5 s unless changed. */
    public static long countdownMillis = 5000L;

    public static long getCountdownMillis() {
        return countdownMillis;
    }
}
