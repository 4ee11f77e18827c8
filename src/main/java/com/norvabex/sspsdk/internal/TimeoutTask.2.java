package com.norvabex.sspsdk.internal;

/**
 * Runnable that reports a timeout to the listener reached through the owner's task.
 */
public final class TimeoutTask implements Runnable {

    public final PostOnceRunnable owner;

    public TimeoutTask(final PostOnceRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.task.listener.onTimeout();
    }

}
