package com.norvabex.sspsdk.internal;

/**
 * Forwards the skip; adInteractionListener must be set before this runs.
 */
public final class SkipAdTask implements Runnable {
    public final SplashAd owner;

    public SkipAdTask(SplashAd splashAd) {
        this.owner = splashAd;
    }

    @Override
    public final void run() {
        owner.adInteractionListener.onAdSkip();
    }
}
