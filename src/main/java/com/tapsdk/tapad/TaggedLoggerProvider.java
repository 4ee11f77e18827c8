package com.tapsdk.tapad;

/**
 * Makes the AD_TAP API clients; baseUrl is where they send to (the host app sets it).
 */
public class TaggedLoggerProvider {
    public static String baseUrl = "http://127.0.0.1";

    public static final class LogHolder {
        public static final TaggedLoggerProvider INSTANCE = new TaggedLoggerProvider();
    }

    public TaggedLogger create(String tag) {
        return new TaggedLogger(tag);
    }
}
