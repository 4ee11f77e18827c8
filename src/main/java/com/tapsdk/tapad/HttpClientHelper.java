package com.tapsdk.tapad;

import android.net.Uri;

import java.util.Map;

public abstract class HttpClientHelper {
    /** Appends each pair as a query parameter. */
    public static String appendQueryParams(String url, Map<?, ?> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            builder.appendQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return builder.build().toString();
    }

    /** Gives a protocol-relative URL ("//host/x") the https scheme; null becomes "". */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        return trimmed.startsWith("//") ? "https:" + trimmed : trimmed;
    }
}
