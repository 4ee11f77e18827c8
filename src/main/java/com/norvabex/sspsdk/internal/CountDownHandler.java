package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Ticks a CountDownTimer2: message 1 reports the time left through onTick and comes again after
 * the timer's interval (or what is left, if less); once nothing is left, onFinish. Like start()
 * with nothing left, the finish leaves isStop false, so a later start() does nothing until pause().
 */
public final class CountDownHandler extends Handler {
    public final CountDownTimer2 timer;

    public CountDownHandler(CountDownTimer2 timer, Looper looper) {
        super(looper);
        this.timer = timer;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        synchronized (timer) {
            if (timer.isStop) {
                return;
            }
            long left = timer.endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                timer.millisLeft = 0;
                timer.onFinish();
                return;
            }
            timer.onTick(left);
            sendMessageDelayed(obtainMessage(1), Math.min(timer.intervalMillis, left));
        }
    }
}
