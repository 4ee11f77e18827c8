package com.norvabex.sspsdk.internal;

/**
 * Listener that ignores both success and failure, for callers that must pass a listener but need
 * no result.
 */
public final class EmptyListener implements AdResponseListener {
    @Override // com.norvabex.sspsdk.internal.AdResponseListener
    public final void onSuccess(AdSlotInfo adSlotInfo) {
    }

    @Override // com.norvabex.sspsdk.internal.AdResponseListener
    public final void onFailure(AdSlotInfo adSlotInfo, int i, String str) {
    }
}
