package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;

/**
 * The answer to a reward-video request: its first ad becomes the reward video ad, an interactive
 * one (RewardVideoAd) or one that an outside network fills (TemplateRewardVideoAd), which reports
 * its load to the listener itself.
 */
public final class RewardVideoLoadCallback implements AdResponseListener {
    public final RewardVideoCallbackAdapter loadCallback;
    public final boolean isInteractiveAd;
    public final Context context;
    public final QyAdSlot adSlot;

    public RewardVideoLoadCallback(RewardVideoCallbackAdapter loadCallback, boolean isInteractiveAd, Context context, QyAdSlot adSlot) {
        this.loadCallback = loadCallback;
        this.isInteractiveAd = isInteractiveAd;
        this.context = context;
        this.adSlot = adSlot;
    }

    @Override
    public void onSuccess(AdSlotInfo response) {
        if (response.ads == null || response.ads.isEmpty()) {
            loadCallback.onAdError(3, "no ads！");
            return;
        }
        AdData ad = (AdData) response.ads.get(0);
        if (ad.isAdnAd()) {
            new TemplateRewardVideoAd(context, adSlot, ad, loadCallback);
        } else {
            loadCallback.onAdLoaded(new RewardVideoAd(context, adSlot, ad, !isInteractiveAd));
        }
    }

    @Override
    public void onFailure(AdSlotInfo response, int code, String message) {
        loadCallback.onAdError(code, message);
    }
}
