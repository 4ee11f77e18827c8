/*
 * Sets up the task executor with no core threads, up to 100 threads that end after 30 idle
 * seconds, and a SynchronousQueue that hands each task straight to a thread instead of queuing it.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.SynchronousQueue;

public final class Helper extends BaseTaskExecutor {
    @Override
    public final void initialize() {
        corePoolSize = 0;
        maxPoolSize = 100;
        keepAliveSeconds = 30L;
        threadFactory = new NamedThreadFactory("task", 5);
        workQueue = new SynchronousQueue<>();
    }
}
