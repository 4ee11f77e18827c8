package com.tapsdk.tapad;

/**
 * The compass host used when the global config names none (the host app sets it).
 */
public abstract class CompassDefaults {
    public static String defaultHost = "http://127.0.0.1";
}
