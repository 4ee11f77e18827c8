/*
 * Passes clicks on to a TaskAdItemView, but drops any click that comes less than 500 ms of elapsed
 * realtime after the last click it accepted.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.os.SystemClock;
import android.view.View;

public final class DebouncedClickListener implements View.OnClickListener {

    public final TaskAdItemView view;
    public long lastClickTime = 0;

    public DebouncedClickListener(TaskAdItemView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();

        // double click
        if (now - lastClickTime < 500) {
            return;
        }

        // Only accepted clicks update the stamp, so taps at 0, 300 and 600 ms pass, drop and pass.
        lastClickTime = now;

        view.onClick(v);
    }
}
