package com.norvabex.sspsdk.internal;

import java.util.HashMap;

public final class NetRequestParams {
    public String tag;
    public RetryPolicy callback;
    public byte[] data;
    public int[] timeouts;
    public HashMap headers;
    /**
     * Defaults are GET, an empty address and a plain (not encrypted) answer.
     */
    public boolean encrypted = false;
    public String url = "";
    public String method = "GET";
}
