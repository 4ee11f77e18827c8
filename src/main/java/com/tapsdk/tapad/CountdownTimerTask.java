package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Drives a CountdownState: its text each second, then finished.
 */
public final class CountdownTimerTask implements AdTimer.Task {
    public final CountdownState state;
    public final AdInfo adInfo;
    public final String splashType;

    public CountdownTimerTask(CountdownState state, AdInfo adInfo, String splashType) {
        this.state = state;
        this.adInfo = adInfo;
        this.splashType = splashType;
    }

    @Override
    public void onTick(int secondsLeft) {
        state.showSeconds(secondsLeft);
    }

    @Override
    public void onFinish() {
        state.showSeconds(0);
        state.finished.set(true);
    }
}
