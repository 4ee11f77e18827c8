/*
 * Abstract base for a bounded thread pool. The constructor fills default settings, lets the
 * subclass change them in initialize(), then builds the ThreadPoolExecutor from those fields.
 * Changes made to the fields after construction have no effect on the executor.
 */
package com.norvabex.sspsdk.internal;

import java.util.AbstractQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础线程池
 *
 */
public abstract class BaseTaskExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public final ThreadPoolExecutor executor;
    public int corePoolSize;
    public int maxPoolSize;
    public long keepAliveSeconds;
    public AbstractQueue workQueue;
    public NamedThreadFactory threadFactory;
    public RejectedExecutionHandler rejectedHandler;
    public boolean allowCoreTimeout;

    public BaseTaskExecutor() {
        // Core size is CPU count minus one, kept between 2 and 4: 8 CPUs give min(7, 4) = 4, and 2
        // CPUs give max(2, 1) = 2.
        this.corePoolSize = Math
            .max(2, Math.min(CPU_COUNT - 1, 4));
        // For example, 8 CPUs allow 17 threads.
        this.maxPoolSize = CPU_COUNT * 2 + 1;
        this.keepAliveSeconds = 30L;
        // Capacity 10. When the queue is full and maxPoolSize threads are busy, CallerRunsPolicy
        // runs the task on the thread that submitted it.
        this.workQueue = new LinkedBlockingQueue(10);
        this.rejectedHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        this.threadFactory = new NamedThreadFactory("base Scheduler", 5);
        this.allowCoreTimeout = true;

        // 初始化
        initialize();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
            this.corePoolSize, this.maxPoolSize, this.keepAliveSeconds, TimeUnit.SECONDS,
            (BlockingQueue) this.workQueue, this.threadFactory, this.rejectedHandler);
        executor.allowCoreThreadTimeOut(allowCoreTimeout);
        this.executor = executor;
    }

    public abstract void initialize();

    public final void execute(final Runnable task) {
        // Any exception thrown while submitting is swallowed, so that task is dropped without
        // notice.
        try {
            executor.execute(task);
        } catch (Exception e) {
            // Ignore
        }
    }
}
