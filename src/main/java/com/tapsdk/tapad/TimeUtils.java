package com.tapsdk.tapad;

/**
 * The splash countdown length.
 */
public final class TimeUtils {
    /** Set by the host or a test; 5 s unless changed. */
    public static volatile long countdownMillis = 5000L;

    public static long getCountdownMillis() {
        return countdownMillis;
    }
}
