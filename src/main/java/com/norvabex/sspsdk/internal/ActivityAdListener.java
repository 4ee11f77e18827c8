package com.norvabex.sspsdk.internal;

import android.app.Activity;

/**
 * Lets the full-screen ad view end the page that shows it.
 */
public final class ActivityAdListener {
    public final Activity activity;

    public ActivityAdListener(Activity activity) {
        this.activity = activity;
    }

    public void close() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
