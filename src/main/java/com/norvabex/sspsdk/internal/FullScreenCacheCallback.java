package com.norvabex.sspsdk.internal;

/**
 * The cache's half of a full-screen load with bidding: the cached ad order (or null) joins the
 * request's result in the AdLoadResultHandler, which decides once both have arrived.
 */
public final class FullScreenCacheCallback implements AdEventListener2 {
    public final AdLoadResultHandler holder;

    public FullScreenCacheCallback(AdLoadResultHandler holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(Object order) {
        holder.bidding = true;
        holder.bidInfo = (AdOrder) order;
        holder.completeLoad();
    }
}
