/*
 * Sets up a pool of one core and one maximum thread for asynchronous tasks, with a bounded work
 * queue and a policy that drops the oldest queued task when the queue is full.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 异步任务组线程池配置
 *
 */
public final class ExecutorConfig extends BaseTaskExecutor {
    @Override
    public void initialize() {
        corePoolSize = 1;
        maxPoolSize = 1;
        keepAliveSeconds = 0;
        threadFactory = new NamedThreadFactory("single", Thread.NORM_PRIORITY);
        allowCoreTimeout = false;
        // Capacity is 2^7 = 128 queued tasks.
        workQueue = new LinkedBlockingQueue<>((int) Math.pow(2, 7));
        rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        keepAliveSeconds = 30;
        threadFactory = new NamedThreadFactory("log", Thread.NORM_PRIORITY);
        allowCoreTimeout = true;
    }
}
