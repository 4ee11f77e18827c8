package com.tapsdk.tapad.internal.tracker;

import android.os.Handler;
import android.os.Looper;

/**
 * Valid-exposure rule of an ad: once started, the ad counts as validly shown after the longest of
 * its enabled durations.
 */
public class ExposureTrackerObject {
    public boolean enabled;
    public boolean minDurationEnabled;
    public boolean videoDurationEnabled;
    public boolean areaDurationEnabled;
    public long minDuration;
    public long videoDuration;
    public long areaDuration;
    /** Run once the exposure is valid. */
    public Runnable onValid;
    public boolean started;

    public void start() {
        if (started) {
            return;
        }
        started = true;
        long delay = 0L;
        if (minDurationEnabled) delay = Math.max(delay, minDuration);
        if (videoDurationEnabled) delay = Math.max(delay, videoDuration);
        if (areaDurationEnabled) delay = Math.max(delay, areaDuration);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (onValid != null) {
                onValid.run();
            }
        }, delay);
    }
}
