/*
 * Runnable that passes a loaded splash ad to the loader's splash listener.
 */
package com.norvabex.sspsdk.internal;

public final class SplashLoadSuccessTask implements Runnable {
    public final SplashAdLoader owner;
    public final SplashAd splashAd;

    public SplashLoadSuccessTask(SplashAdLoader owner, SplashAd splashAd) {
        this.owner = owner;
        this.splashAd = splashAd;
    }

    @Override
    public final void run() {
        // Exceptions from the listener are logged, so a failing callback does not end the thread
        // running this task.
        try {
            this.owner.splashListener.onSplashAdLoad(this.splashAd);
        } catch (Exception e) {
            Logger.error("ssp_splash", "splash callbackSuccess: ", e);
        }
    }
}
