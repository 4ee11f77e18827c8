/*
 * Animator listener that clears the owner's running animator set when the animation stops. On a
 * normal end it also starts the pulse on the layout and may start a countdown timer.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

public final class CollapseAnimatorListener extends AnimatorListenerAdapter {
    public final RewardInteractiveView owner;
    public final LinearLayout layout;

    public CollapseAnimatorListener(RewardInteractiveView owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        this.owner.animatorSet = null;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        RewardInteractiveView owner = this.owner;
        owner.animatorSet = null;
        // A destroyed owner gets no pulse and no timer, even though the animator reference is
        // still cleared above.
        if (!owner.destroyed) {
            RewardInteractiveView.startPulse(owner, this.layout);
            RewardInteractiveView rewardInteractiveView = this.owner;
            int countLimit = rewardInteractiveView.height;
            // The owner's height field is read as seconds; for example 5 gives a 5000 ms
            // SkipCountdownTimer. Zero or a negative value starts no timer.
            if (countLimit > 0) {
                rewardInteractiveView.countDownTimer = new SkipCountdownTimer(this, countLimit * 1000L);
                PausableCountDownTimer timer = this.owner.countDownTimer;
                synchronized (timer) {
                    timer.start();
                }
            }
        }
    }
}
