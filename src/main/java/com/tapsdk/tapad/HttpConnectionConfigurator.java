package com.tapsdk.tapad;

import java.net.HttpURLConnection;

/**
 * Settings shared by the plain HttpURLConnection fetches (such as the ad-logo icon): timeouts and
 * the user agent.
 */
public abstract class HttpConnectionConfigurator {
    public static final int CONNECT_TIMEOUT_MILLIS = 5000;
    public static final int READ_TIMEOUT_MILLIS = 10000;

    public static void configure(HttpURLConnection connection) {
        connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
        connection.setReadTimeout(READ_TIMEOUT_MILLIS);
        String userAgent = System.getProperty("http.agent");
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
    }
}
