package com.norvabex.sspsdk.internal;

/**
 * Looks up a cached full-screen ad order off the main thread and hands it (or null) to the
 * callback.
 */
public final class FullScreenCacheTask implements Runnable {
    public final SharedInstanceHolder holder;
    public final FullScreenCacheCallback callback;

    public FullScreenCacheTask(SharedInstanceHolder holder, FullScreenCacheCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        AdOrder order = null;
        try {
            order = holder.sharedStore.getValidFullScreenAd();
        } catch (Exception e) {
            Logger.log("ssp_fullscreen", "cache", e);
        }
        callback.onResult(order);
    }
}
