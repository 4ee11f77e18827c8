package com.norvabex.sspsdk.internal;

/**
 * The result of a JSON request: code 0 and the server's message, or the error.
 */
public interface JsonResultCallback {
    void onResult(int code, String message);
}
