package com.norvabex.sspsdk.internal;

/**
 * Closes the extra reward dialog when its display time has run out.
 */
public final class AdAutoDestroyTimer extends PausableCountDownTimer {
    public final RewardExtraDialog dialog;

    public AdAutoDestroyTimer(RewardExtraDialog dialog, long millisInFuture) {
        super(millisInFuture);
        this.dialog = dialog;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        dialog.destroy();
    }
}
