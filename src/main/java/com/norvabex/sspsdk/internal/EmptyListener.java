package com.norvabex.sspsdk.internal;

public final class EmptyListener implements AdLoadCallback {
    @Override // com.norvabex.sspsdk.internal.AdLoadCallback
    public final void onLoadSuccess(AdSlotInfo adSlotInfo) {
    }

    @Override // com.norvabex.sspsdk.internal.AdLoadCallback
    public final void onLoadFailed(AdSlotInfo adSlotInfo, int i, String str) {
    }
}
