/*
 * Waits up to 3,000 ms on the task's readyLatch, blocking its thread, and posts a TimeoutTask to
 * AdConstants.DEFAULT_INSTANCE only if the latch opened in time.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.TimeUnit;

public final class TimeoutWaiter implements Runnable {

    public final RewardInteractiveImageView task;

    public TimeoutWaiter(RewardInteractiveImageView task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            if (task.readyLatch.await(3000L, TimeUnit.MILLISECONDS)) {
                AdConstants.DEFAULT_INSTANCE.post(new TimeoutTask(this));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
