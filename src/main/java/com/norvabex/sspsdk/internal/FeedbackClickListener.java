/*
 * Opens the feedback screen after repeated taps on a view, then starts counting again.
 */
package com.norvabex.sspsdk.internal;

import android.content.Intent;
import android.view.View;

import com.norvabex.sspsdk.feedback.FeedBackActivity;

/**
 * @ClassName: FeedbackClickListener
 * @Description: 多次点击后打开 SDK 反馈界面。
 */
public final class FeedbackClickListener implements View.OnClickListener {

    public int clickCount = 0;

    @Override
    public final void onClick(View v) {
        // The value before the increment is compared, so taps one to eleven only count and the
        // twelfth opens the screen.
        if (clickCount++ > 10) {
            clickCount = 0;
            try {
                Intent intent = new Intent();
                // Needed because the activity is started from the application context rather than
                // from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(v.getContext(), FeedBackActivity.class);
                SdkContext.appContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
