package com.norvabex.sspsdk.internal;

/**
 * The cache's half of a full-screen load: CacheRemover hands the cached ad order (or none) to this
 * AdLoadResultHandler, which decides once the request's result has arrived too.
 */
public final class FullScreenCacheCallback {
    public final AdLoadResultHandler holder;

    public FullScreenCacheCallback(AdLoadResultHandler holder) {
        this.holder = holder;
    }
}
