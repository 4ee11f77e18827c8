package com.norvabex.sspsdk.internal;

import java.util.Map;

public abstract class StringHelper {
    /** The map as a query fragment ("k=v&k=v", values URL-encoded; empty values left out). */
    public static String copyParams(Map params) {
        return params == null ? "" : ViewUtils.mapToQuery(params, "&", "=", true);
    }
}
