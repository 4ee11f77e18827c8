package com.norvabex.sspsdk.internal;

import java.util.HashMap;

/**
 * Lifecycle callbacks for one ad; the two maps carry event details.
 */
public interface AdEventCallback {
    void onAdClick();

    void onAdClose();

    void onAdComplete();

    void onAdError(int i, String str);

    void onAdInfo(HashMap hashMap);

    void onAdShow();

    void onAdSkip();

    void onRewardVerify(HashMap hashMap);
}
