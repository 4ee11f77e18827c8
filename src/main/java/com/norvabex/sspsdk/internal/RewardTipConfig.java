package com.norvabex.sspsdk.internal;

import org.json.JSONObject;

/**
 * Reward timing and tip texts, read from the ad's rewardConfig with fallbacks.
 */
public final class RewardTipConfig {
    public final AdData owner;
    public long rewardDurationMillis;
    public final String firstToast;
    public String rdesc;
    public int status;
    public String desc;

    public RewardTipConfig(AdData adData) {
        status = 1;
        desc = "浏览%nrt后可领取奖励";
        rdesc = "继续浏览%nrt后可领取奖励";
        this.owner = adData;

        JSONObject rewardTipConfig = owner.rewardConfig;
        int intervalSeconds = rewardTipConfig.optInt("nrt", 15);
        // Long multiplication; the default of 15 gives 15000 ms.
        rewardDurationMillis = intervalSeconds * 1000L;
        desc = rewardTipConfig.optString("desc", desc);
        rdesc = rewardTipConfig.optString("rdesc", rdesc);
        // The fallback text embeds the same seconds value, for example 15.
        firstToast = rewardTipConfig.optString("ftoast", "需要浏览" + intervalSeconds + "秒才可以领取奖励！");
    }

    /**
     * Example: key "k" and tag "t" give "k_t".
     */
    public final String getTaskKey() {
        String adKey = owner.adKey;
        String adTag = owner.adTag;
        return adKey + "_" + adTag;
    }

    /** The task's key and state, as the task page's log lines start. */
    public final String toLogString() {
        return "task " + getTaskKey() + " (status " + status + ", " + owner.title + ")";
    }
}
