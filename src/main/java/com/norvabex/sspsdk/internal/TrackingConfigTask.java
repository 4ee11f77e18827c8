/*
 * Sets up the "tracking" thread pool with 4 core and at most 10 threads.
 */
package com.norvabex.sspsdk.internal;

public final class TrackingConfigTask extends BaseTaskExecutor {

    @Override
    public final void initialize() {
        corePoolSize = 4;
        maxPoolSize = 10;
        threadFactory = new NamedThreadFactory("tracking", 10);
    }
}
