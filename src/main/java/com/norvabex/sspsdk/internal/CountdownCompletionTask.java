/*
 * Completion step shared by parallel tasks. Only a run that flips the done flag counts down, and
 * the run that brings the pending count to zero stops the executor and hands the collected results
 * to the callback.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.TaskListCallback;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首次执行且待完成计数归零时：
 * <br>
 * 1. 停止  executor<br>
 * 2. 执行 callback 回调
 */
public final class CountdownCompletionTask implements Runnable {
    public final AtomicBoolean done;
    public final AtomicInteger pendingCount;
    public final ScheduledExecutorService executor;
    public final TaskListCallback callback;
    public final List results;

    public CountdownCompletionTask(AtomicBoolean done,
                            AtomicInteger pendingCount,
                            ScheduledExecutorService executor,
                            TaskListCallback callback, List results) {
        this.done = done;
        this.pendingCount = pendingCount;
        this.executor = executor;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public final void run() {
        // With a pending count of 2, the first counted run leaves 1 and the second reaches 0 and
        // fires the callback.
        if (done.compareAndSet(false, true)) {
            if (pendingCount.decrementAndGet() == 0) {
                // shutdownNow cancels any tasks still scheduled before the result goes out.
                executor.shutdownNow();
                callback.onResult(results);
            }
        }
    }
}
