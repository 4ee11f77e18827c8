package com.tapsdk.tapad;

/**
 * Base URL of the Dirichlet config API. A host app (or a test) points it at its server before
 * DirichletSdk.init.
 */
public final class ApiUrlConfig {
    public static volatile String baseUrl = "http://127.0.0.1";
    public static volatile String apiHost = "http://127.0.0.1";

    private ApiUrlConfig() {
    }

    /** Joins host and path with exactly one slash between them. */
    public static String buildUrl(String host, String path) {
        String h = host == null ? "" : host;
        while (h.endsWith("/")) {
            h = h.substring(0, h.length() - 1);
        }
        return path.startsWith("/") ? h + path : h + "/" + path;
    }
}
