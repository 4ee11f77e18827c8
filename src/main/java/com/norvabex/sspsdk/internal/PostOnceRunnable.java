package com.norvabex.sspsdk.internal;

/**
 * Run ad runnable at most once at main thread.
 */
public final class PostOnceRunnable implements Runnable {

    public final SplashAdLoader task;

    public PostOnceRunnable(SplashAdLoader splashAdLoader) {
        task = splashAdLoader;
    }

    @Override
    public final void run() {
        if (task.splashListener != null && task.finished.compareAndSet(false, true)) {
            task.mainHandler.post(new TimeoutTask(this));
        }
    }
}
