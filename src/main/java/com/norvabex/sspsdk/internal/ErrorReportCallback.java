/*
 * Forwards a load outcome to the owner's FullScreenAdCallback: success passes on the
 * NativeAdWrapper given at construction, and failure reports code 13 with a message from
 * ViewUtils.buildErrorMessage combining the owner's adnType, the original code and its text.
 */
package com.norvabex.sspsdk.internal;

public final class ErrorReportCallback implements AdCallback {
    public final AdRequestOwner owner;
    public final NativeAdWrapper request;

    public ErrorReportCallback(AdRequestOwner adRequestOwner, NativeAdWrapper nativeAdWrapper) {
        this.owner = adRequestOwner;
        this.request = nativeAdWrapper;
    }

    @Override // com.norvabex.sspsdk.internal.AdCallback
    public final void onLoaded(Object data) {
        Boolean bool = (Boolean) data;
        FullScreenAdCallback fullScreenAdCallback = this.owner.callback;
        NativeAdWrapper nativeAdWrapper = this.request;
        fullScreenAdCallback.getClass();
        fullScreenAdCallback.onLoaded(nativeAdWrapper);
    }

    @Override // com.norvabex.sspsdk.internal.AdCallback
    public final void onError(int code, String msg) {
        this.owner.callback.onError(13, ViewUtils.buildErrorMessage(msg, this.owner.adInfo.adnType, code));
    }
}
