/*
 * Process-wide singleton that runs ReminderTasks one at a time. Tasks are deduplicated by package
 * name, and a message is sent through the handler after each task's timeout. It is active only
 * when the dev preference "rao" equals "1". In that case it registers with SdkContext.listeners
 * and receives Boolean suspend results through onResult: true pauses and clears pending handler
 * messages, false resumes and reschedules. queue, currentTask and paused are read and written
 * under the instance lock.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 顺序执行的延时任务队列
 *
 */
public final class DelayedTaskQueue implements ObjectResultCallback {
    public static volatile DelayedTaskQueue instance;
    public final LinkedList queue = new LinkedList<ReminderTask>();
    public ReminderTask currentTask;
    public QueueMessageHandler handler;
    public boolean enabled;
    public boolean paused = false;
    public MessageOwner worker;

    @Override
    public void onResult(Object data) {
        // data must be a non-null Boolean; anything else fails on the cast or on unboxing.
        boolean suspended = (Boolean) data;

        if (suspended) {
            synchronized (this) {
                // Only the first true result clears messages; repeated pauses change nothing.
                if (!paused) {
                    paused = true;

                    final Handler messageHandler = handler;
                    if (messageHandler != null) {
                        messageHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        } else {
            resume();
        }
    }

    public DelayedTaskQueue() {
        enabled = false;

        synchronized (this) {
            final String flag = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("rao");
            if (!"1".equals(flag)) {
                return;
            }

            SdkContext.listeners.add(this);
            // Applies the current SdkContext.enabled value at once, so the starting paused state
            // matches it.
            onResult(SdkContext.enabled);

            worker = new MessageOwner(this);
            worker.start();

            // Set last. Until it is set, enqueue and scheduleNext return without doing anything.
            enabled = true;
        }
    }

    public synchronized void enqueue(final ReminderTask task) {
        if (!enabled) {
            return;
        }
        final Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            final ReminderTask existing = (ReminderTask) iterator.next();
            // A task is dropped when a queued task has the same package name; TextUtils.equals
            // treats two nulls as equal. currentTask is not compared.
            if (TextUtils.equals(task.mPackageName, existing.mPackageName)) {
                return;
            }
        }

        task.toString();
        // The first task into an idle queue waits 20000 ms. A task queued behind others waits
        // 60000 ms.
        if (queue.isEmpty() && currentTask == null) {
            task.mTimeoutInMillis = 20000;
        } else {
            task.mTimeoutInMillis = 60000;
        }

        queue.addLast(task);
        // When a task is already current, the new one only waits in the queue.
        if (currentTask == null) {
            scheduleNext();
        }
    }

    public synchronized void resume() {
        if (!paused) {
            return;
        }
        paused = false;
        scheduleNext();
    }

    public synchronized void scheduleNext() {
        // Keeps an existing currentTask. Otherwise it polls the next task into currentTask, and
        // returns when the queue is empty.
        if (!enabled || (currentTask == null && (currentTask = (ReminderTask) queue.poll()) == null)) {
            return;
        }
        final boolean invalid = paused;
        if (invalid) {
            return;
        }
        final Handler messageHandler = handler;
        if (messageHandler != null) {
            // Sends message 0 after the task's full timeout. Pausing removed the earlier message,
            // so after a resume the timeout starts over, for example a full 60000 ms again.
            messageHandler.sendEmptyMessageDelayed(0, currentTask.mTimeoutInMillis);
        }
    }

    /**
     * Double-checked locking on the volatile field, so only one instance is built.
     */
    public static DelayedTaskQueue getInstance() {
        if (instance == null) {
            synchronized (DelayedTaskQueue.class) {
                if (instance == null) {
                    instance = new DelayedTaskQueue();
                }
            }
        }
        return instance;
    }

}
