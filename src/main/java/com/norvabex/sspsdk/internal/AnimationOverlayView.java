/*
 * Overlay that holds icons, a background, a label and up to three animator sets, which are
 * assigned from outside. startAnimations runs whichever sets exist in the order bounce, pulse,
 * fade. cancelAnimations stops them in that order and detaches the overlay, so it must be added
 * again before it can be reused.
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public final class AnimationOverlayView extends FrameLayout {
    public ImageView leftIcon;
    public ImageView rightIcon;
    public View backgroundView;
    public TextView labelView;

    public AnimatorSet fadeAnimator;
    public AnimatorSet pulseAnimator;
    public AnimatorSet bounceAnimator;

    public AnimationOverlayView(Context context) {
        super(context);
    }

    public final void startAnimations() {
        if (bounceAnimator != null) {
            bounceAnimator.start();
        }

        if (pulseAnimator != null) {
            pulseAnimator.start();

        }

        if (fadeAnimator != null) {
            fadeAnimator.start();

        }
    }

    public final void cancelAnimations() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();

        }

        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }

        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        // Removal happens only when the parent is a ViewGroup; after this the view is out of the
        // hierarchy.
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            parent.removeView(this);
        }

    }
}
