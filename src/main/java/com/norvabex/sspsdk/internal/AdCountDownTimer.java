/*
 * Drives an ad's countdown: each tick reports elapsed time to the owner's reward controller, and
 * finishing the countdown finishes its player.
 */
package com.norvabex.sspsdk.internal;

/**
 * @ClassName: AdCountDownTimer
 * @Description: 广告计时器。
 */
public final class AdCountDownTimer extends PausableCountDownTimer {

    public final AdController owner;

    /**
     * @param millisInFuture 计时总时长。
     */
    public AdCountDownTimer(AdController owner, long millisInFuture) {
        super(millisInFuture);
        this.owner = owner;
    }

    @Override
    public final void onTick(long onTick) {
        // Elapsed time is ad.duration minus the value passed in, so a duration of 15000 with 9000
        // passed reports progress 6000.
        owner.rewardController.onAdProgress(owner.ad, owner.ad.duration, owner.ad.duration - onTick);
    }

    @Override
    public final void onFinish() {
        owner.rewardController.player.finish();
    }
}
