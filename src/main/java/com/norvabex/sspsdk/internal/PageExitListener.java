package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;

/**
 * When the reveal that hides the previous reward page ends, the page is taken off the screen and
 * released.
 */
public final class PageExitListener extends AnimatorListenerAdapter {
    public final QyRewardActivity activity;
    public final AdController oldView;

    public PageExitListener(QyRewardActivity activity, AdController oldView) {
        this.activity = activity;
        this.oldView = oldView;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        if (oldView.getParent() != null) {
            ((ViewGroup) oldView.getParent()).removeView(oldView);
        }
        oldView.release();
    }
}
