package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Periodic visibility monitor: every intervalMs it measures how much of the view shows and, when
 * that changes, tells the callback (onDismiss = shown by at least visibleRatio, onAction = hidden).
 */
public final class DelayedTask implements Runnable {
    public final View view;
    public final float visibleRatio;
    public final long intervalMs;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Rect rect = new Rect();
    public VisibilityChangeCallback callback;
    /** -1 before the first check, then 1 shown or 0 hidden. */
    public int lastState = -1;

    public DelayedTask(View view, float visibleRatio, long intervalMs) {
        this.view = view;
        this.visibleRatio = visibleRatio;
        this.intervalMs = intervalMs;
    }

    public final void start(VisibilityChangeCallback callback) {
        this.callback = callback;
        lastState = -1;
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public final void schedule(VisibilityChangeCallback callback) {
        start(callback);
    }

    public final void stop() {
        handler.removeCallbacks(this);
        lastState = -1;
    }

    public final void cancel() {
        stop();
    }

    @Override
    public final void run() {
        long area = (long) view.getWidth() * view.getHeight();
        boolean shown = view.isShown() && area > 0
                && view.getGlobalVisibleRect(rect)
                && (long) rect.width() * rect.height() >= visibleRatio * area;
        int state = shown ? 1 : 0;
        if (state != lastState && callback != null) {
            lastState = state;
            handler.post(new DelayedActionTask(this, shown));
        }
        handler.postDelayed(this, intervalMs);
    }
}
