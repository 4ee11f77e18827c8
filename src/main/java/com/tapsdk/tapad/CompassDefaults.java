package com.tapsdk.tapad;

/**
 * The compass host used when the global config names none (a host or a test sets it).
 */
public final class CompassDefaults {
    public static volatile String defaultHost = "http://127.0.0.1";
}
