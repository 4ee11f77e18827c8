package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

/**
 * @ClassName: AuthToken
 * @Description: 从 JSON 中解析 token 与 key。
 */
public final class AuthToken {
    public final String token;
    public final String key;

    public AuthToken(JSONObject json) {
        // optString gives an empty string for a missing key, never null.
        this.token = json.optString("token");
        this.key = json.optString("key");
    }
}
