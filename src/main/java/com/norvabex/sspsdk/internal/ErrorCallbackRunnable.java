package com.norvabex.sspsdk.internal;

/**
 * When run, passes the stored code and message to listener.onError. The listener must be set by
 * then.
 */
public final class ErrorCallbackRunnable implements Runnable {
    public final int code;
    public final String message;
    public final AdLoader host;

    public ErrorCallbackRunnable(AdLoader host, int i, String msg) {
        this.host = host;
        this.code = i;
        this.message = msg;
    }

    @Override
    public final void run() {
        this.host.listener.onError(this.code, this.message);
    }
}
