package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hides the download card's ripple layer once its repeating ripple is stopped.
 */
public final class RippleEndListener extends AnimatorListenerAdapter {
    public final FrameLayout layout;

    public RippleEndListener(FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        layout.setVisibility(View.GONE);
    }
}
