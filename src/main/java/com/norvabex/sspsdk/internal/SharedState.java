/*
 * Lazily created, process-wide holder for a last code, starting at -1, and the time it was
 * recorded in milliseconds.
 */
package com.norvabex.sspsdk.internal;

/**
 * 进程内共享的状态单例，使用 double-checked locking 创建。
 */
public final class SharedState {
    /**
     * Being volatile lets the unlocked fast path return a fully built instance.
     */
    public static volatile SharedState sharedInstance;

    public int lastCode = -1;
    public long lastTimeMs = 0;

    public static SharedState getInstance() {
        SharedState instance = sharedInstance;
        if (instance != null) {
            return instance;
        }
        synchronized (SharedState.class) {
            if (sharedInstance == null) {
                sharedInstance = new SharedState();
            }
        }
        return sharedInstance;
    }
}
