package com.norvabex.sspsdk.internal;

/**
 * When the gold rain ends, the interactive dialog shows itself and starts its countdown.
 */
public final class GoldRainCallback implements RainCallback {
    public final RewardInteractiveDialog dialog;

    public GoldRainCallback(RewardInteractiveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRainEnd() {
        dialog.startCountdown();
    }
}
