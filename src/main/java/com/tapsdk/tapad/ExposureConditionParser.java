package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * The reward page's exposure condition, read from the "exposure_condition" object of an ad code's
 * ad_union_meta: its type (1, 3 and 5 are handled by the reward page) and its second counts.
 */
public final class ExposureConditionParser {
    public int type;
    public int accelerateSeconds;
    public int remindAfterSeconds;
    public int countdownSeconds;

    /**
     * Null when the meta is blank, not JSON, or holds no exposure_condition object.
     */
    public static ExposureConditionParser parse(String adUnionMeta) {
        if (adUnionMeta == null || adUnionMeta.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject condition = new JSONObject(adUnionMeta).optJSONObject("exposure_condition");
            if (condition == null) {
                return null;
            }
            ExposureConditionParser parsed = new ExposureConditionParser();
            parsed.type = condition.optInt("type", 1);
            parsed.accelerateSeconds = condition.optInt("accelerate_seconds");
            parsed.remindAfterSeconds = condition.optInt("remind_after_seconds");
            parsed.countdownSeconds = condition.optInt("countdown_seconds");
            return parsed;
        } catch (Exception e) {
            return null;
        }
    }
}
