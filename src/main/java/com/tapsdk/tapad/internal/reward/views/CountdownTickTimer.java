/*
 * Runs the reward popup's countdown in one-second ticks and copies the time left into
 * popup.remainingMillis. When the countdown ends, it marks the popup finished, notifies its
 * listener if one is set, and calls updateState.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.os.CountDownTimer;

public final class CountdownTickTimer extends CountDownTimer {
    public final RewardPopupWindow popup;

    public CountdownTickTimer(RewardPopupWindow popup, long durationMillis) {
        super(durationMillis, 1000L);
        this.popup = popup;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        popup.remainingMillis = millisUntilFinished;
    }

    @Override
    public final void onFinish() {
        // finished is set before the listener and updateState run, so both already see the ended
        // countdown.
        popup.finished = true;
        if (popup.listener != null) {
            popup.listener.onCountdownFinish();
        }
        popup.updateState();
    }
}
