package com.norvabex.sspsdk.internal;

/**
 * When time runs out, performs the click automatically unless the user already clicked.
 */
public final class ClickCountdownTimer extends PausableCountDownTimer {
    public final AdCardView holder;

    public ClickCountdownTimer(AdCardView adCardView, long j) {
        super(j);
        this.holder = adCardView;
    }

    @Override
    // com.norvabex.sspsdk.internal.PausableCountDownTimer
    public final void onTick(long j) {
    }

    @Override
    // com.norvabex.sspsdk.internal.PausableCountDownTimer
    public final void onFinish() {
        FullScreenAdController controller = this.holder.callback;
        if (controller.clicked) {
            return;
        }
        // A null view marks the click as triggered by the timer.
        controller.onClick(null);
    }
}
