/*
 * Describes one HTTP call built from NetRequestParams: it copies URL, method, body, timeouts,
 * headers, tag and the encrypted flag, and records the creation time. Counters and timestamps are
 * filled in later and reported by toString(). The content type is always form-urlencoded UTF-8,
 * whatever the params hold.
 */
package com.norvabex.sspsdk.internal;

import java.util.HashMap;

public final class HttpRequest {
    public final String tag;
    public final RetryPolicy callback;
    public final long startTime;
    public final int[] timeouts;
    public final String url;

    public String method;
    public String contentType;
    public HashMap headers;
    public boolean encrypted = false;
    public byte[] body;
    /**
     * requestCount, netStartTime and endTime stay 0 until set outside this class.
     */
    public int requestCount = 0;
    public long netStartTime = 0;
    public long endTime = 0;

    public HttpRequest(NetRequestParams config) {
        // startTime is taken at construction, so the total in toString() also counts time spent
        // before the network start.
        startTime = System.currentTimeMillis();
        url = config.url;
        method = config.method;

        callback = config.callback;
        body = config.data;
        timeouts = config.timeouts;
        contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        encrypted = config.encrypted;
        tag = config.tag;
        headers = config.headers;
    }

    @Override
    public final String toString() {
        // While endTime is still 0, total comes out as -startTime and netTotal as 0 if
        // netStartTime is also unset.
        return "requestCount: " + requestCount + ", total: " + (endTime - startTime) + ", netTotal: " + (endTime - netStartTime) + ", url: '" + url + "'" + ", data: '" + StringUtils.bytesToString(body) + "'";
    }
}
