package com.tapsdk.tapad;

public final class SplashCountdownController {
    public final SplashAdView splashAdView;
    public AdTimer timer;

    public SplashCountdownController(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    public void stop() {
        if (timer != null) {
            timer.stop();
        }
    }
}
