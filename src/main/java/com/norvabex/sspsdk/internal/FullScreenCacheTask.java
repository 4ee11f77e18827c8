package com.norvabex.sspsdk.internal;

/**
 * Takes the best valid cached full-screen ad order off the main thread (CacheRemover removes it
 * from the cache) and hands it, or none, to the load's result handler.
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
        new CacheRemover(this).removeCurrent();
    }
}
