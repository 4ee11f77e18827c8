/*
 * Immutable holder that keeps an interactive ad request, its native ad response and the slot
 * configuration together.
 */
package com.norvabex.sspsdk.internal;

public final class AdBundle {
    public final InteractiveAdRequest request;
    public final NativeAdImpl response;
    public final AdSlotInfo config;

    public AdBundle(InteractiveAdRequest request, NativeAdImpl response, AdSlotInfo config) {
        this.request = request;
        this.response = response;
        this.config = config;
    }
}
