/*
 * Counts down a task-mode time limit in one-second ticks and writes the remaining time to the
 * page's countdown text as HH:mm:ss with a suffix. When the time runs out and bit 0 of the
 * activity's flags is clear, it resets the ad state and hides the time mission.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.norvabex.sspsdk.internal.ViewUtils;

import java.util.concurrent.atomic.AtomicInteger;

// Task mode countdown.
public final class TaskCountdownTimer extends CountDownTimer {

    public final QyTaskPageActivity activity;

    public TaskCountdownTimer(QyTaskPageActivity activity, long runtime) {
        // runtime is the total in milliseconds. The 1000 ms interval paces onTick.
        super(runtime, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        if ((activity.flags & 1) == 0) {
            QyTaskPageActivity.resetAdState(activity);
            QyTaskPageActivity.hideTimeMission(activity);
        }
    }

    @Override
    public final void onTick(long remainingMills) {
        TextView countdownText = activity.countdownText;
        long totalSeconds = remainingMills / 1000;
        // touches AdUtils so its static state is initialized
        AtomicInteger counter = ViewUtils.counter;
        // Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s, shown as 01:02:05.
        // Hours have no cap, so 100 h prints as 100.
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;

        // HH:mm:ss
        StringBuilder builder = new StringBuilder(8);
        if (hours < 10) {
            builder.append('0');
        }
        builder.append(hours).append(':');
        if (minutes < 10) {
            builder.append('0');
        }
        builder.append(minutes).append(':');
        if (seconds < 10) {
            builder.append('0');
        }
        countdownText.setText(builder.append(seconds).toString() + " 后结束");
    }
}
