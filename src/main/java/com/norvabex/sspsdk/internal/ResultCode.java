package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

/**
 * The result of a JSON reply: its "code" (0 is success) and "msg"; a local failure gets code -1.
 */
public final class ResultCode {
    public final int code;
    public final String message;

    public ResultCode(JSONObject json) {
        code = json.optInt("code", -1);
        message = json.optString("msg");
    }

    public ResultCode(String errorMessage) {
        code = -1;
        message = errorMessage;
    }
}
