package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;

import com.norvabex.sspsdk.component.interaction.QyRingView;

/**
 * Passes each frame's animated value to the ring view as its radius offset; the animator must
 * produce Float values.
 */
public final class RingViewUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final QyRingView view;

    public RingViewUpdateListener( QyRingView ringView) {
        view = ringView;
    }

    @Override
    public final void onAnimationUpdate( ValueAnimator animation) {
        float gradientWidth = (Float) animation.getAnimatedValue();
        view.setRadiusOffset(gradientWidth);

    }
}
