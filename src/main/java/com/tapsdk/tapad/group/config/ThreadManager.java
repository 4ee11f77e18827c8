/*
 * Provides two shared executors. singleThreadExecutor runs tasks one at a time, in the order they
 * were queued, on at most one thread. With core size 0 and keep-alive 0, that thread can end once
 * the queue is empty. Its queue is unbounded, so CallerRunsPolicy applies only after shutdown.
 * scheduledExecutor has zero core threads and receives ScheduledTasks.Task objects through
 * executeScheduled.
 */
package com.tapsdk.tapad.group.config;

import com.norvabex.sspsdk.internal.NamedThreadFactory;
import com.tapsdk.tapad.ScheduledTasks;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    public static final ThreadPoolExecutor singleThreadExecutor = new ThreadPoolExecutor(
            0,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(),
            new NamedThreadFactory("dirichlet_cmn_single", Thread.NORM_PRIORITY),
            new ThreadPoolExecutor.CallerRunsPolicy()
    );

    public static final ScheduledExecutorService scheduledExecutor =
            Executors.newScheduledThreadPool(0, new NamedThreadFactory("dirichlet_cmn_scheduled", Thread.NORM_PRIORITY));

    public static void executeScheduled(ScheduledTasks.Task runnable) {
        // execute runs the task with no delay, as if scheduled with a zero delay.
        scheduledExecutor.execute(runnable);
    }

    /**
     * Returns as soon as the task is queued, without waiting for it to run. Tasks passed here
     * still run in order, because the single worker drains a FIFO queue.
     */
    public static void syncExecute(Runnable request) {
        singleThreadExecutor.execute(request);
    }
}
