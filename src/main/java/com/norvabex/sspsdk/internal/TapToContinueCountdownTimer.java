package com.norvabex.sspsdk.internal;

import android.widget.TextView;

/**
 * Counts down the overlay title and destroys the overlay when the time ends.
 */
public final class TapToContinueCountdownTimer extends PausableCountDownTimer {
    public final TapToContinueOverlay holder;

    public TapToContinueCountdownTimer(TapToContinueOverlay o, long delayMillis) {
        super(delayMillis);
        this.holder = o;
    }

    @Override
    // com.norvabex.sspsdk.internal.PausableCountDownTimer
    public final void onTick(long millis) {
        TapToContinueOverlay tapToContinueOverlay = holder;
        AnimationOverlayView animationView = tapToContinueOverlay.container;
        String remainingTimeString =
                tapToContinueOverlay.title.replace("%dcd", (millis / 1000) + "s后");

        TextView animationTextView = animationView.labelView;
        if (animationTextView != null) {
            animationTextView.setText(remainingTimeString);
        }
    }

    @Override
    // com.norvabex.sspsdk.internal.PausableCountDownTimer
    public final void onFinish() {
        TapToContinueOverlay tapToContinueOverlay = holder;
        // The overlay is destroyed when the countdown ends, without any user tap.
        tapToContinueOverlay.destroy();
    }
}
