/*
 * Countdown that shows the seconds remaining in the owner's subtitle and destroys the owner when
 * it finishes.
 */
package com.norvabex.sspsdk.internal;

public final class SkipCountdownTimer extends PausableCountDownTimer {
    public final CollapseAnimatorListener holder;

    public SkipCountdownTimer(CollapseAnimatorListener expandAnimListener, long millisInFuture) {
        super(millisInFuture);
        this.holder = expandAnimListener;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The template is read again on each tick, so "%dcd" is always present to replace; e.g.
        // 4500 ms left shows "4s后" after integer division.
        holder.owner.subTitleView.setText(holder.owner.subTitle
                .replace("%dcd", millisUntilFinished / 1000 + "s后"));
    }

    @Override
    public final void onFinish() {
        holder.owner.destroy();
    }
}
