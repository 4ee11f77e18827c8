package com.norvabex.sspsdk.internal;

/**
 * Completion hook, called once when a task finishes.
 */
public interface TaskCallback {
    void onFinish();
}
