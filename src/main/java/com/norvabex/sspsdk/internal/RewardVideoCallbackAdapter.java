package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;

/**
 * Relays reward video load results to the app's listener by posting them through
 * AdConstants.DEFAULT_INSTANCE.
 */
public final class RewardVideoCallbackAdapter {
    public final IQYNative.RewardVideoAdListener listener;

    public RewardVideoCallbackAdapter(IQYNative.RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public final void onAdLoaded(Object adObject) {
        // Throws ClassCastException if the loaded object is not an IQyRewardVideoAd.
        IQyRewardVideoAd ad = (IQyRewardVideoAd) adObject;
        AdConstants.DEFAULT_INSTANCE.post(new RewardVideoLoadRunnable(this, ad));
    }

    public final void onAdError(int code, String msg) {
        AdConstants.DEFAULT_INSTANCE.post(new RewardVideoErrorNotifyTask(this, code, msg));
    }
}
