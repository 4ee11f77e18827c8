/*
 * Holds one ExecutorSetup shared by every caller.
 */
package com.norvabex.sspsdk.internal;

public abstract class SharedInstances {
    public static final ExecutorSetup instance = new ExecutorSetup();
}
