package com.tapsdk.tapad;

/**
 * Marks the end of DirichletSdk.init.
 */
public abstract class AdStartup {
    public static long startedAt;

    public static void start() {
        startedAt = System.currentTimeMillis();
    }
}
