package com.norvabex.sspsdk.internal;

import java.util.HashMap;

public final class NetRequestParams {
    public String url;
    public RetryPolicy body;
    public byte[] data;
    public int[] ranges;
    public HashMap headers;
    /**
     * Defaults are GET, an empty content type and not cacheable.
     */
    public boolean cacheable = false;
    public String contentType = "";
    public String method = "GET";
}
