package com.tapsdk.tapad;

import android.os.SystemClock;

/**
 * Lets an overlay open at most once per second.
 */
public final class SplashGuard {
    private long lastOpen = -1L;

    public synchronized boolean canOpen() {
        long now = SystemClock.elapsedRealtime();
        if (lastOpen >= 0 && now - lastOpen < 1000L) {
            return false;
        }
        lastOpen = now;
        return true;
    }
}
