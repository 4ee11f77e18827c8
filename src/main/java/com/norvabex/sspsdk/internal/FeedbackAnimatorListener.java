/*
 * Hides the feedback activity's main layout when the animation ends; Animator also calls
 * onAnimationEnd after a cancel.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.feedback.FeedBackActivity;

public final class FeedbackAnimatorListener extends AnimatorListenerAdapter {
    public final FeedBackActivity activity;

    public FeedbackAnimatorListener(FeedBackActivity a) {
        this.activity = a;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        activity.findViewById(R.id.qy_feedback_main_layout).setVisibility(View.GONE);
    }
}
