package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * A once-a-second countdown on the main thread: the task gets every tick's remaining time
 * (rounded up to seconds) and then the finish.
 */
public final class AdTimer {
    public interface Task {
        void onTick(int secondsLeft);

        void onFinish();
    }

    public static final class AdTimerParams {
        public final AdInfo adInfo;
        public final long durationMillis;

        public AdTimerParams(AdInfo adInfo) {
            this.adInfo = adInfo;
            this.durationMillis = TimeUtils.getCountdownMillis();
        }
    }

    public final Task task;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endAt - SystemClock.uptimeMillis();
            if (left <= 0) {
                running = false;
                task.onFinish();
                return;
            }
            task.onTick((int) ((left + 999) / 1000));
            handler.postDelayed(this, Math.min(1000L, left));
        }
    };

    public AdTimer(Task task) {
        this.task = task;
    }

    public void start(AdTimerParams params) {
        stop();
        running = true;
        endAt = SystemClock.uptimeMillis() + Math.max(0L, params.durationMillis);
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
