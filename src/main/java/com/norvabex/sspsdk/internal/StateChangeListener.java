package com.norvabex.sspsdk.internal;

public final class StateChangeListener implements ObjectResultCallback {
    public final NativeImageAdView owner;

    public StateChangeListener(NativeImageAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object stateObj) {
        // stateObj must be an Integer; null or any other type throws on the cast.
        int state = (int) stateObj;
        // State 1 stops the ad loader and any other state calls onSizeChange(0, 0). The loader is
        // created on the first event that needs it.
        if (state == 1) {
            if (owner.adLoader == null) {
                owner.adLoader = new VideoAdCallback(owner);
            }
            AdData adInfo = owner.adInfo;
            owner.adLoader.onStop();
        } else {
            if (owner.adLoader == null) {
                owner.adLoader = new VideoAdCallback(owner);
            }
            AdData adInfo = owner.adInfo;
            owner.adLoader.onSizeChange(0, 0);
        }
    }
}
