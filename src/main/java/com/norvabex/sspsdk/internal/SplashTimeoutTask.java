/*
 * Runnable that reports a splash timeout to the held request by calling onFailure with code 11,
 * message "splash time out." and a null first argument.
 */
package com.norvabex.sspsdk.internal;

public final class SplashTimeoutTask implements Runnable {
    public final InteractiveAdRequest listener;

    public SplashTimeoutTask(InteractiveAdRequest listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.onFailure(null, 11, "splash time out.");
    }
}
