package com.tapsdk.tapad;

/**
 * Base URL of the Dirichlet config API. The host app points it at its server before
 * DirichletSdk.init.
 */
public abstract class ApiUrlConfig {
    public static String baseUrl = "http://127.0.0.1";
    public static String apiHost = "http://127.0.0.1";

    /** Joins host and path with exactly one slash between them. */
    public static String buildUrl(String host, String path) {
        String h = host == null ? "" : host;
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return path.startsWith("/") ? h + path : h + "/" + path;
    }
}
