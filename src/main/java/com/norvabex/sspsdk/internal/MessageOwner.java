package com.norvabex.sspsdk.internal;

import android.os.HandlerThread;

/**
 * The worker thread of a DelayedTaskQueue: once its looper runs it gives the queue its handler and
 * schedules the first task.
 */
public final class MessageOwner extends HandlerThread {
    public final DelayedTaskQueue taskQueue;

    public MessageOwner(DelayedTaskQueue taskQueue) {
        super("ssp_delayed_queue");
        this.taskQueue = taskQueue;
    }

    @Override
    protected void onLooperPrepared() {
        synchronized (taskQueue) {
            taskQueue.handler = new QueueMessageHandler(this, getLooper());
            taskQueue.scheduleNext();
        }
    }
}
