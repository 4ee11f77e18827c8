/*
 * Counts down a fixed duration on the main looper and can be paused and resumed, keeping the
 * remaining time in millisLeft between runs.
 */
package com.norvabex.sspsdk.internal;

import android.os.Looper;
import android.os.SystemClock;

/**
 * @ClassName: PausableCountDownTimer
 * @Description: 计时器。
 */
public abstract class PausableCountDownTimer {
    public long millisLeft;
    public long endTime;
    public boolean isStop = true;  // 是否已停止计时。
    public final CountDownHandler handler = new CountDownHandler(this, Looper.getMainLooper());
    // 发送计时消息的间隔。
    public final long intervalMillis;

    /**
     * @param millisInFuture 计时总时长。
     */
    public PausableCountDownTimer(long millisInFuture) {
        millisLeft = millisInFuture;
        intervalMillis = 1000L;
    }

    /**
     * @Description: 暂停计时。
     */
    public final synchronized void pause() {
        if (!isStop) {
            isStop = true;
            // Uses the monotonic clock. Starting with 5000 at time 1000 gives endTime 6000, and
            // pausing at 3500 leaves millisLeft at 2500.
            millisLeft = endTime - SystemClock.elapsedRealtime();
        }
        // Pending tick messages are removed even if the timer was already stopped.
        handler.removeMessages(1);
    }

    /**
     * @param onTick 计时。
     */
    public abstract void onTick(long onTick);

    /**
     * @Description: 倒计到0的时候。
     */
    public abstract void onFinish();

    /**
     * @Description: 开始计时。
     */
    public final synchronized void start() {
        if (!isStop) {
            return;
        }
        isStop = false;
        // With no time left, onFinish runs at once on the calling thread, and isStop stays false,
        // so later start calls do nothing.
        if (millisLeft <= 0) {
            onFinish();
            return;
        } else {
            endTime = SystemClock.elapsedRealtime() + millisLeft;
        }
        handler.sendMessage(handler.obtainMessage(1));
    }
}
