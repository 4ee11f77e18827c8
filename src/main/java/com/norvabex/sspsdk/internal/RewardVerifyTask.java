package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import com.norvabex.sspsdk.IQyRewardVideoAd;

import java.util.HashMap;

/**
 * Sends the reward-verify callback for a template reward video ad, with a map of verification
 * details.
 */
public final class RewardVerifyTask implements Runnable {
    public final RewardAdInteractionListener value;

    public RewardVerifyTask(RewardAdInteractionListener rewardAdInteractionListener) {
        this.value = rewardAdInteractionListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TemplateRewardVideoAd rewardAd = this.value.session;
        // the reward is verified only once
        if (rewardAd.rewardVerified.compareAndSet(false, true)) {
            HashMap hashMap = new HashMap(4);
            hashMap.put("verifyType", "real");
            hashMap.put("impressionId", rewardAd.ad.impressionId);
            hashMap.put("videoId", rewardAd.slot.getVideoId());
            hashMap.put("albumId", rewardAd.slot.getAlbumId());
            // Amount and message are added only when present: a positive amount and a non-empty
            // message. So the map holds five to seven entries.
            if (rewardAd.ad.rewardAmount > 0) {
                hashMap.put("rewardAmount", "" + rewardAd.ad.rewardAmount);
            }
            if (!TextUtils.isEmpty(rewardAd.ad.rewardMsg)) {
                hashMap.put("rewardMsg", rewardAd.ad.rewardMsg);
            }
            hashMap.put("risk", SharedState.getInstance().lastCode);
            Logger.log("ssp_reward", "onRewardVerify", null);
            DefaultInstanceHolder.instance.log(rewardAd.ad.adId, "onRewardVerify()");
            IQyRewardVideoAd.IAdInteractionListener listener = rewardAd.listener;
            if (listener != null) {
                listener.onRewardVerify(hashMap);
            }
        }
    }
}
