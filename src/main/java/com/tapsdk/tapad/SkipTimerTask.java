package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The splash's own countdown: updates the skip text and, at the end, marks the countdown finished
 * and lets the splash report its time-over.
 */
public final class SkipTimerTask implements AdTimer.Task {
    public final SplashCountdownController controller;
    public final AdInfo adInfo;
    public final String splashType;

    public SkipTimerTask(SplashCountdownController controller, AdInfo adInfo, String splashType) {
        this.controller = controller;
        this.adInfo = adInfo;
        this.splashType = splashType;
    }

    @Override
    public void onTick(int secondsLeft) {
        CountdownState state = controller.splashAdView.countdownState;
        if (state != null) {
            state.showSeconds(secondsLeft);
        }
    }

    @Override
    public void onFinish() {
        CountdownState state = controller.splashAdView.countdownState;
        if (state != null) {
            state.showSeconds(0);
            state.finished.set(true);
        }
        controller.splashAdView.checkAdTimeOver();
    }
}
