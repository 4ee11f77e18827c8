package com.norvabex.sspsdk.internal;

/**
 * Callback to notify ad playing state/events. The names don't tell the events; VideoAdView calls
 * onStop when prepared, onAdEnd at the first start, onResume at each later start, onStart when
 * paused, onAdPrepared at the end, onSizeChange(what, extra) on an error and onAdPause on release.
 */
public abstract class AdPlayListener {

    /**
     * Every callback but onAdEnd is a no-op, so subclasses override only what they need; onAdEnd
     * must be implemented.
     */
    public void onAdPrepared(AdData adItem) {

    }

    public void onAdProgress(AdData adItem, long currentPosition, long duration) {

    }

    public void onAdPause(AdData adItem) {
    }

    public void onResume() {
    }

    public void onSizeChange(int width, int height) {
    }

    public void onVolumeChange(float volume) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public abstract void onAdEnd(AdData adItem);
}
