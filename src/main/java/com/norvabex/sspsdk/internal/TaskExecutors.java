package com.norvabex.sspsdk.internal;

/**
 * Shared executor for background tasks.
 */
public abstract class TaskExecutors {

    public static final IoThreadPoolConfig executor
            = new IoThreadPoolConfig();
}
