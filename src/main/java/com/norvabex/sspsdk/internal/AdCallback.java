package com.norvabex.sspsdk.internal;

/**
 * Load result callback. The type of the loaded object depends on the caller.
 */
public interface AdCallback {
    /**
     * ad loaded
     * @param ad
     */
    void onLoaded(Object ad);

    /**
     * error
     * @param code
     * @param msg
     */
    void onError(int code, String msg);
}
