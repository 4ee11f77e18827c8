/*
 * Pads the reward activity's view by the system window insets so content stays clear of the system
 * bars in immersive mode, then consumes those insets so child views are not padded by them again.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowInsets;

import com.norvabex.sspsdk.ssp.activity.QyRewardActivity;

public final class RewardInsetsListener implements View.OnApplyWindowInsetsListener {
    public final QyRewardActivity activity;

    public RewardInsetsListener(QyRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // 沉浸时，适配全面屏
        int left = insets.getSystemWindowInsetLeft();
        int top = insets.getSystemWindowInsetTop();
        int right = insets.getSystemWindowInsetRight();
        int bottom = insets.getSystemWindowInsetBottom();
        // 横屏时顶部offset为0
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            top = 0;
        }
        view.setPadding(left, top, right, bottom);
        // Consuming here stops the same system window insets from reaching child views.
        return insets.consumeSystemWindowInsets();
    }
}
