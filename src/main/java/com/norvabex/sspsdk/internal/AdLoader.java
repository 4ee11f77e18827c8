package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyFullScreenAd;

/**
 * Where a full-screen load ends: the ad or the error goes to the app's listener on the main thread.
 */
public final class AdLoader {
    public final IQYNative.FullScreenAdListener listener;
    public final IQYNative.FullScreenAdListener loadListener;

    public AdLoader(IQYNative.FullScreenAdListener listener) {
        this.listener = listener;
        this.loadListener = listener;
    }

    public void onAdLoaded(IQyFullScreenAd ad) {
        AdConstants.DEFAULT_INSTANCE.post(new FullScreenAdLoadRunnable(this, ad));
    }

    public void onError(int code, String message) {
        AdConstants.DEFAULT_INSTANCE.post(new ErrorCallbackRunnable(this, code, message));
    }
}
