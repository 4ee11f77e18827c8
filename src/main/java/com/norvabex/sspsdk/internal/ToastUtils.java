/*
 * Shows messages as styled custom-view toasts. showToast builds and shows one directly, while
 * postToast hands a DelayedLoadTask carrying the context and message to
 * AdConstants.DEFAULT_INSTANCE. The most recently created toast is kept in lastToast.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

public abstract class ToastUtils {

    /**
     * Builds a fresh toast from the application context on each call and stores it in lastToast.
     * The caller's duration replaces the LENGTH_LONG used at creation. Any exception is caught and
     * discarded, so a failed call shows nothing.
     */
    public static void showToast(Context context, String msg, int duration) {
        try {
            Context appContext = context.getApplicationContext();
            Toast lastToast;
            if (appContext == null) {
                lastToast = ToastUtils.lastToast;
            } else {
                Toast toast = Toast.makeText(appContext.getApplicationContext(), "", Toast.LENGTH_LONG );
                lastToast = ToastUtils.lastToast = toast;
            }
            if (lastToast != null) {
                lastToast.setDuration(duration);
                TextView tvView = new TextView(appContext);
                tvView.setText(msg);
                int dp = DisplayUtils.dpToPx(appContext, 15F);
                tvView.setPadding(dp, dp / 2, dp, dp / 2);
                tvView.setBackground(appContext.getDrawable(R.drawable.qy_bg_toast));
                tvView.setTextColor(ContextCompat.getColor(appContext, R.color.qy_text_color_white_95alpha));
                lastToast.setView(tvView);
                // The negative y offset raises the toast 120 dp above center; at density 3.0 that
                // is 360.5, truncated to 360 px.
                lastToast.setGravity(
                        Gravity.CENTER,
                        0,
                        -(int) (appContext.getResources().getDisplayMetrics().density * 120.0F + 0.5F));
                lastToast.show();
            }
        } catch (Exception e) {
            e.getMessage();
        }

    }

    public static void postToast(Context context, String msg) {
        UiThreadRunner poster = AdConstants.DEFAULT_INSTANCE;
        DelayedLoadTask task = new DelayedLoadTask(context, msg);
        poster.execute(task);
    }

    /**
     * Static and shared by every caller; each new toast overwrites it.
     */
    public static Toast lastToast;
}
