/*
 * Holds one AdEventLogger, created at class load and shared process-wide.
 */
package com.norvabex.sspsdk.internal;

public abstract class DefaultInstanceHolder {
    /**
     * Shared logger instance.
     */
    public static final AdEventLogger instance = new AdEventLogger();
}
