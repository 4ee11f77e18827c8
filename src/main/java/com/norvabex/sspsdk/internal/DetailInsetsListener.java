package com.norvabex.sspsdk.internal;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowInsets;

import com.norvabex.sspsdk.ssp.activity.QyDetailPageActivityNew;

/**
 * 处理页面Inset
 */
public final class DetailInsetsListener implements View.OnApplyWindowInsetsListener {

    public final QyDetailPageActivityNew activity;

    public DetailInsetsListener(QyDetailPageActivityNew activity) {
        this.activity = activity;

    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        int systemWindowInsetLeft = insets.getSystemWindowInsetLeft();
        int systemWindowInsetTop = insets.getSystemWindowInsetTop();
        int systemWindowInsetRight = insets.getSystemWindowInsetRight();
        int systemWindowInsetBottom = insets.getSystemWindowInsetBottom();
        // 横屏时不保留顶部间距
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            systemWindowInsetTop = 0;
        }

        v.setPadding(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom);
        // The insets are consumed so child views do not apply them a second time.
        return insets.consumeSystemWindowInsets();
    }
}
