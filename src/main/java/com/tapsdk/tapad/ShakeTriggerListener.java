package com.tapsdk.tapad;

/**
 * Told when RewardManager's sensors see a shake or tilt past the configured thresholds: trigger
 * type 2 for a plain shake, 4..9 for the x/y/z degree and x/y/z speed thresholds.
 */
public interface ShakeTriggerListener {
    void onShakeTrigger(int triggerType, Object value);
}
