package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import com.norvabex.sspsdk.IQyRewardVideoAd;

import java.util.HashMap;

public final class RewardVerifyTask implements Runnable {
    public final RewardAdInteractionListener value;

    public RewardVerifyTask(RewardAdInteractionListener rewardAdInteractionListener) {
        this.value = rewardAdInteractionListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TemplateRewardVideoAd rewardAd = this.value.value;
        // the reward is verified only once
        if (rewardAd.rewardVerified.compareAndSet(false, true)) {
            HashMap hashMap = new HashMap(4);
            hashMap.put("verifyType", "real");
            hashMap.put("impressionId", rewardAd.adData.impressionId);
            hashMap.put("videoId", rewardAd.adSlot.getVideoId());
            hashMap.put("albumId", rewardAd.adSlot.getAlbumId());
            if (rewardAd.adData.rewardAmount > 0) {
                hashMap.put("rewardAmount", "" + rewardAd.adData.rewardAmount);
            }
            if (!TextUtils.isEmpty(rewardAd.adData.rewardMsg)) {
                hashMap.put("rewardMsg", rewardAd.adData.rewardMsg);
            }
            hashMap.put("risk", RiskInfoProvider.getInstance().riskInfo);
            Logger.log("ssp_reward", "onRewardVerify", null);
            CallTracer.instance.trace(Integer.valueOf(rewardAd.adData.adId), "onRewardVerify()");
            IQyRewardVideoAd.IAdInteractionListener listener = rewardAd.interactionListener;
            if (listener != null) {
                listener.onRewardVerify(hashMap);
            }
        }
    }
}
