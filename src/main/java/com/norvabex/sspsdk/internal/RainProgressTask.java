package com.norvabex.sspsdk.internal;

/**
 * Watches the rain's duration: re-posts itself until targetDuration has passed since startTime[0],
 * then stops the rain and tells the rain callback.
 */
public final class RainProgressTask implements Runnable {
    public final RedPacketRainView view;
    public final long[] startTime;
    public final long targetDuration;

    public RainProgressTask(RedPacketRainView view, long[] startTime, long targetDuration) {
        this.view = view;
        this.startTime = startTime;
        this.targetDuration = targetDuration;
    }

    @Override
    public final void run() {
        if (!view.running) {
            view.progressTask = null;
            return;
        }
        long elapsed = System.currentTimeMillis() - startTime[0];
        if (elapsed < targetDuration) {
            view.handler.postDelayed(this, Math.min(100L, targetDuration - elapsed));
            return;
        }
        RainCallback callback = view.rainCallback;
        view.stop();
        if (callback != null) {
            callback.onRainEnd();
        }
    }
}
