package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Drives a PausableCountDownTimer: each message 1 computes the time left, ticks or finishes, and
 * queues the next tick until the timer is stopped.
 */
public final class CountDownHandler extends Handler {
    public final PausableCountDownTimer timer;

    public CountDownHandler(PausableCountDownTimer timer, Looper looper) {
        super(looper);
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        synchronized (timer) {
            if (timer.isStop) {
                return;
            }
            long left = timer.endTime - SystemClock.elapsedRealtime();
            timer.millisLeft = left;
            if (left <= 0) {
                timer.isStop = true;
                timer.onFinish();
                return;
            }
            timer.onTick(left);
            sendMessageDelayed(obtainMessage(1), Math.min(left, timer.intervalMillis));
        }
    }
}
