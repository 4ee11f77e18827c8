package com.norvabex.sspsdk.internal;

/**
 * One-value result callback; the implementers cast the value to what they expect
 * (Boolean, Integer, RewardTipConfig, a list of task tips, ...).
 */
public interface AdEventListener2 {
    void onResult(Object result);
}
