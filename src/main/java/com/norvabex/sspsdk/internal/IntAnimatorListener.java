/*
 * Copies an integer animator's current value into a hand view's slide distance and schedules a
 * redraw on every frame.
 */
package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;

/**
 * 动画监听。
 *
 */
public final class IntAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SlideHandView target;

    public IntAnimatorListener(SlideHandView view) {

        target  = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The cast needs an Integer, as produced by ValueAnimator.ofInt.
        target.slideDistance = (Integer)animation.getAnimatedValue();
        target.postInvalidate();
    }
}
