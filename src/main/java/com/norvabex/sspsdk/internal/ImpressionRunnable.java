package com.norvabex.sspsdk.internal;

/**
 * Runs 2 s after a banner impression: a shown animated (shake) view then moves onto its target
 * icon.
 */
public final class ImpressionRunnable implements Runnable {
    public final ImpressionListener listener;

    public ImpressionRunnable(ImpressionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        AdBannerView adView = listener.adView;
        if (adView.animatedView != null && !adView.clicked) {
            AdBannerView.animateToTarget(adView);
        }
    }
}
