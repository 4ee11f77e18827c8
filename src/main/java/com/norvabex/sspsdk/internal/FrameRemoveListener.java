/*
 * When the animation ends, makes the frame's background transparent and removes the view from
 * whatever parent holds it at that moment, which need not be the frame; a view with no parent is
 * left alone.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class FrameRemoveListener extends AnimatorListenerAdapter {
    public final FrameLayout layout;
    public final View view;

    public FrameRemoveListener(FrameLayout frameLayout, View view) {
        this.layout = frameLayout;
        this.view = view;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.layout.setBackgroundColor(0);
        if (this.view.getParent() != null) {
            ((ViewGroup) this.view.getParent()).removeView(this.view);
        }
    }
}
