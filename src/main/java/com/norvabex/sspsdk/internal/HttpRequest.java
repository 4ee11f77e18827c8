package com.norvabex.sspsdk.internal;

import java.util.HashMap;

public final class HttpRequest {
    public final String tag;
    public final RetryPolicy retryPolicy;
    public final long startTime;
    public final int[] timeouts;
    public final String url;

    public String baseUrl;
    public String contentType;
    public HashMap headers;
    public boolean cancelled = false;
    public byte[] body;
    public int requestCount = 0;
    public long netStartTime = 0;
    public long endTime = 0;

    public HttpRequest(NetRequestParams config) {
        startTime = System.currentTimeMillis();
        url = config.contentType;
        baseUrl = config.method;

        retryPolicy = config.body;
        body = config.data;
        timeouts = config.ranges;
        contentType = "application/x-www-form-urlencoded; charset=UTF-8";
        cancelled = config.cacheable;
        tag = config.url;
        headers = config.headers;
    }

    @Override
    public final String toString() {
        return "requestCount: " + requestCount + ", total: " + (endTime - startTime) + ", netTotal: " + (endTime - netStartTime) + ", url: '" + url + "'" + ", data: '" + StringUtils.bytesToString(body) + "'";
    }
}
