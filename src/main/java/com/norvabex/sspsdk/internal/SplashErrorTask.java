/*
 * Runnable that reports a splash error code to the owner's splash listener with a blank message;
 * exceptions from the listener are logged under ssp_splash rather than passed on.
 */
package com.norvabex.sspsdk.internal;

/**
 * error回调
 */
public final class SplashErrorTask implements Runnable {
    public final SplashAdLoader owner;
    public final int code;

    public SplashErrorTask(SplashAdLoader owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public final void run() {
        try {
            owner.splashListener.onError(code, "");
        } catch (Exception e) {
            Logger.error("ssp_splash", "splash callbackError: ", e);
        }
    }
}
