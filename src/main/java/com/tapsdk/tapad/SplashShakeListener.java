package com.tapsdk.tapad;

import android.app.Activity;

/**
 * A detected shake clicks the splash, with "shake" as the click source.
 */
public final class SplashShakeListener {
    public final SplashAdView splashAdView;

    public SplashShakeListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    public void onShake() {
        Activity activity = ActivityUtils.getActivity(splashAdView.context);
        if (activity != null && splashAdView.actionHandler != null && splashAdView.adInfo != null) {
            splashAdView.actionHandler.handleClickWithSource(activity, splashAdView.adInfo,
                    splashAdView.getSplashType(), "shake");
        }
    }
}
