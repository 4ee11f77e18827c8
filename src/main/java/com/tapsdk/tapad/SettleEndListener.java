package com.tapsdk.tapad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Starts the idle pulse once the settle has run to its end. A cancelled settle (a new layout, a
 * detach) starts nothing.
 */
public final class SettleEndListener extends AnimatorListenerAdapter {
    public final GlowContainer container;
    public boolean cancelled;

    public SettleEndListener(GlowContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (container.settleAnimator == animation) {
            container.settleAnimator = null;
        }
        if (!cancelled) {
            container.startPulse();
        }
    }
}
