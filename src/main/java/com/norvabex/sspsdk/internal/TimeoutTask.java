package com.norvabex.sspsdk.internal;

/**
 * Runnable that reports a timeout: to the reward view reached through a {@link TimeoutWaiter}, or
 * to the listener reached through a {@link PostOnceRunnable}'s task.
 */
public final class TimeoutTask implements Runnable {
    public final TimeoutWaiter waiter;

    public final PostOnceRunnable owner;

    public TimeoutTask(TimeoutWaiter timeoutWaiter) {
        this.waiter = timeoutWaiter;
        this.owner = null;
    }

    public TimeoutTask(final PostOnceRunnable owner) {
        this.waiter = null;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner != null) {
            owner.task.splashListener.onTimeout();
            return;
        }
        // waiter.task is read when the timer fires, not when this task is built.
        waiter.task.onTimeout();
    }
}
