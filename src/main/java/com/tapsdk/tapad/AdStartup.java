package com.tapsdk.tapad;

/**
 * Marks the end of DirichletSdk.init.
 */
public final class AdStartup {
    public static volatile long startedAt;

    private AdStartup() {
    }

    public static void start() {
        startedAt = System.currentTimeMillis();
    }
}
