/*
 * Copies each integer value from a ValueAnimator into the task page: it stores the value as the
 * current progress, then shows it in the text and on the energy bar.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.animation.ValueAnimator;

import java.util.Locale;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final QyTaskPageActivity activity;

    public ProgressUpdateListener(QyTaskPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        // The animator must be built with int values, because a Float here would fail the cast.
        activity.currentProgress = (Integer) animator.getAnimatedValue();

        // %d%% prints 40 as "40%".
        activity.progressDesc.setText(String.format(Locale.CHINA,
                "当前进度 %d%%", activity.currentProgress));

        activity.energyProgressBar.setProgress(activity.currentProgress);
    }
}
