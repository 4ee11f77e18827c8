package com.tapsdk.tapad;

/**
 * Forwards skip and click to the splash's interaction listener.
 */
public final class SplashAdActionListener implements AdActionHandler.AdActionListener {
    public final SplashAdView splashAdView;

    public SplashAdActionListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void onAdSkip() {
        if (splashAdView.countdownState != null) {
            splashAdView.countdownState.skipped.set(true);
        }
        if (splashAdView.interactionListener != null) {
            splashAdView.interactionListener.onAdSkip();
        }
    }

    @Override
    public void onAdClick() {
        if (splashAdView.interactionListener != null) {
            splashAdView.interactionListener.onAdClick();
        }
    }
}
