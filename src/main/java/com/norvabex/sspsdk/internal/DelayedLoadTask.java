package com.norvabex.sspsdk.internal;

import android.content.Context;

/**
 * Stores a context and a message so that a toast with that text, duration value 1000, can be shown
 * later when run.
 */
public final class DelayedLoadTask implements Runnable {
    public final Context context;
    public final String message;

    public DelayedLoadTask(Context context, String str) {
        this.context = context;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ToastUtils.showToast(this.context, this.message, 1000);
    }
}
