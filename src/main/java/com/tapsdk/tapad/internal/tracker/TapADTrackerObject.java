package com.tapsdk.tapad.internal.tracker;

/**
 * Per-ad tracking state: its exposure rule, and what runs once it is validly shown.
 */
public class TapADTrackerObject {
    public ExposureTrackerObject exposureTracker;
    public Runnable onValidShow;

    public TapADTrackerObject(ExposureTrackerObject exposureTracker) {
        this.exposureTracker = exposureTracker;
        if (exposureTracker != null) {
            exposureTracker.onValid = () -> {
                if (onValidShow != null) {
                    onValidShow.run();
                }
            };
        }
    }
}
