package com.norvabex.sspsdk.internal;

public final class WindowListener implements SplashViewListener {
    public final BaseNativeAd params;

    public WindowListener(BaseNativeAd baseNativeAd) {
        this.params = baseNativeAd;
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onViewInfo(ViewInfo viewInfo) {
        this.params.state |= 1;
        this.params.onViewReady();
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onReady() {
    }

    @Override // com.norvabex.sspsdk.internal.SplashViewListener
    public final void onWindowFocusChanged(boolean z) {
    }
}
