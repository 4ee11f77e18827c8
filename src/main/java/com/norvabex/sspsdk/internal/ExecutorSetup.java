/*
 * Configures a single-thread executor with a bounded queue; when the queue is full, the oldest
 * queued task is dropped to admit the new one.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

public final class ExecutorSetup extends BaseTaskExecutor {

    @Override
    public final void initialize() {
        corePoolSize = 1;
        maxPoolSize = 1;
        keepAliveSeconds = 0L;
        threadFactory = new NamedThreadFactory("single", 5);
        allowCoreTimeout = false;
        // 丢弃队列最旧任务策略
        workQueue = new LinkedBlockingQueue<>((int) Math.pow(2, 7));
        rejectedHandler = new ThreadPoolExecutor.DiscardOldestPolicy();
        // This later assignment replaces the factory set above, so it is the one kept.
        threadFactory = new NamedThreadFactory("ssp_player", 5);
    }

}
