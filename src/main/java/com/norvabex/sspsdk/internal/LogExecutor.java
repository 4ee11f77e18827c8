package com.norvabex.sspsdk.internal;

/**
 * The single-thread pool that writes the SDK's log files.
 */
public abstract class LogExecutor {
    public static final ExecutorConfig instance = new ExecutorConfig();
}
