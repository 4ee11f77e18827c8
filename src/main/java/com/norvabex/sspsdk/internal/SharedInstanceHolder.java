/*
 * Lazily created process-wide singleton that owns one FullScreenAdCache. getInstance uses
 * double-checked locking on the volatile instance, so every caller gets the same cache.
 */
package com.norvabex.sspsdk.internal;

public final class SharedInstanceHolder {

    public final FullScreenAdCache sharedStore;

    public static volatile SharedInstanceHolder instance;

    public SharedInstanceHolder() {
        sharedStore = new FullScreenAdCache();
    }

    public static SharedInstanceHolder getInstance() {
        if (instance == null) {
            synchronized (SharedInstanceHolder.class) {
                if (instance == null) {
                    instance = new SharedInstanceHolder();
                }
            }
        }
        return instance;
    }

}
