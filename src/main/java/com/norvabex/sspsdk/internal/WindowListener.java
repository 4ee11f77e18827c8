package com.norvabex.sspsdk.internal;

/**
 * Splash view listener that reacts only when the view is ready: it sets bit 1 in the ad's state
 * flags and then notifies the ad.
 */
public final class WindowListener implements SplashViewListener {
    public final BaseNativeAd params;

    public WindowListener(BaseNativeAd baseNativeAd) {
        this.params = baseNativeAd;
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onViewReady(ViewInfo viewInfo) {
        // The flag is set before onViewReady so the ad already sees itself as view-ready during
        // that call.
        this.params.state |= 1;
        this.params.onViewReady();
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onViewDetached() {
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onWindowFocusChanged(boolean z) {
    }
}
