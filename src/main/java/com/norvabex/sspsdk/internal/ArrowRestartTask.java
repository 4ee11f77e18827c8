package com.norvabex.sspsdk.internal;

/**
 * Starts the next round of the ring's arrow animation.
 */
public final class ArrowRestartTask implements Runnable {
    public final BreathingRingView owner;

    public ArrowRestartTask(BreathingRingView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startArrowAnimation();
    }
}
