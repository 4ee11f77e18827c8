package com.norvabex.sspsdk.ssp.callback;

/**
 * The error half that every load listener of IQYNative shares.
 */
public interface AdErrorCallback {
    void onError(int code, String message);
}
