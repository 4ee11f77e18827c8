package com.tapsdk.tapad;

public final class OverlayDismissListener implements OverlayManager.DismissListener {
    public final SplashAdView splashAdView;

    public OverlayDismissListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void onDismiss() {
        splashAdView.overlayManager = null;
    }
}
