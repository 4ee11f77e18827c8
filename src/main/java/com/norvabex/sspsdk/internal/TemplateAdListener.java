/*
 * Receives the load outcome for a template reward video ad and relays it to a
 * RewardVideoCallbackAdapter. On success the first returned ad is stored on the slot, wired to the
 * slot's reward helper and reported to the callback. On error the callback gets code 12. Both
 * paths send a pingback with the elapsed load time.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;

import java.util.List;

public final class TemplateAdListener implements QiClient.AdListener {
    public final AdData adData;
    public final RewardVideoCallbackAdapter callback;
    public final TemplateRewardVideoAd rewardSlot;
    /**
     * Load start in System.currentTimeMillis() terms; both pingbacks subtract it from the current
     * time.
     */
    public final long startTime;

    public TemplateAdListener(TemplateRewardVideoAd adSet, AdData adData2, RewardVideoCallbackAdapter adLoadListener, long j) {
        this.rewardSlot = adSet;
        this.adData = adData2;
        this.callback = adLoadListener;
        this.startTime = j;
    }

    @Override // com.norvabex.unionsdk.QiClient.AdListener
    public final void onAdLoad(List list) {
        Logger.log("ssp_reward", "loadTemplateAd(): success. adId: " + this.adData.adId, null);
        // A null or empty list is logged as success but reaches neither the callback nor the
        // pingback.
        if (list != null && !list.isEmpty()) {
            this.rewardSlot.ad2 = (QiAd) list.get(0);
            // Wired before onAdLoaded, so the callback receives an ad that already reports
            // interactions.
            this.rewardSlot.ad2.setInteractionListener(this.rewardSlot.rewardCallbackHelper);
            this.callback.onAdLoaded(this.rewardSlot);
            PingbackReporter.getInstance().getClass();
            PingbackReporter.reportPlaybackResult(this.rewardSlot.ad, System.currentTimeMillis() - this.startTime, "", 0, true);
        }
    }

    @Override // com.norvabex.unionsdk.QiClient.AdListener
    public final void onError(int i, String str) {
        String errorMessage = ViewUtils.buildErrorMessage(str, this.adData.platform, i);
        Logger.log("ssp_reward", "loadTemplateAd(): error, adId:" + this.adData.adId + ";" + errorMessage, null);
        AdSlotInfo adResponse = this.rewardSlot.ad.adResponse;
        this.callback.onAdError(12, errorMessage);
        PingbackReporter instance = PingbackReporter.getInstance();
        TemplateRewardVideoAd adSet = this.rewardSlot;
        instance.getClass();
        PingbackReporter.reportPlaybackResult(adSet.ad, System.currentTimeMillis() - this.startTime, str, i, false);
    }
}
