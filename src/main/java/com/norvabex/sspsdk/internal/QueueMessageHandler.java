/*
 * Handles queue messages by running one step of the current reminder task under the queue's lock,
 * then scheduling the next one.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 任务队列消息处理
 * - 每次执行下一个任务
 */
public final class QueueMessageHandler extends Handler {
    public final MessageOwner owner;

    public QueueMessageHandler(MessageOwner owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        DelayedTaskQueue taskQueue = owner.taskQueue;
        synchronized (taskQueue) {
            // Does nothing while the queue is disabled or paused, or when it has no current task.
            if (!taskQueue.enabled || taskQueue.paused
                || taskQueue.currentTask == null) {
                return;
            }
            ReminderTask task = taskQueue.currentTask;
            // Tasks that no longer need reminding are dropped in favour of the next queued one. If
            // the queue runs dry, the handler returns without scheduling anything.
            while (!task.shouldRemind()) {
                taskQueue.currentTask = (ReminderTask) taskQueue.queue.poll();
                task = taskQueue.currentTask;
                if (null == task) {
                    return;
                }
            }
            task = taskQueue.currentTask;
            task.mIndex++;
            // The task is put back at the tail with a 60000 ms timeout while id exceeds mIndex.
            // Example: with id 3 and mIndex 0 beforehand, it runs and is requeued twice, and is
            // dropped after the third run.
            if (task.id - task.mIndex > 0) {
                task.mTimeoutInMillis = 60000;
                taskQueue.queue.addLast(task);
            }
            taskQueue.currentTask = null;
            taskQueue.scheduleNext();
        }
    }
}
