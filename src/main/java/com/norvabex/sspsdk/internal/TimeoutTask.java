package com.norvabex.sspsdk.internal;

public final class TimeoutTask implements Runnable {
    public final TimeoutWaiter waiter;

    public TimeoutTask(TimeoutWaiter timeoutWaiter) {
        this.waiter = timeoutWaiter;
    }

    @Override
    public final void run() {
        // waiter.task is read when the timer fires, not when this task is built.
        waiter.task.onTimeout();
    }
}
