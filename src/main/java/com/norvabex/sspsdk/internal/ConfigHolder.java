package com.norvabex.sspsdk.internal;

/**
 * Holds a single ExecutorConfig, created when the class is first initialised and shared by every
 * user of defaultHolder.
 */
public abstract class ConfigHolder {
    public static final ExecutorConfig defaultHolder = new ExecutorConfig();
}
