package com.norvabex.sspsdk.internal;

/**
 * Hands a reply's result to the request's listener.
 */
public final class ResultNotifier implements Runnable {
    public final JsonRequestCallback callback;
    public final ResultCode result;

    public ResultNotifier(JsonRequestCallback callback, ResultCode result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.listener.onResult(result.code, result.message);
    }
}
