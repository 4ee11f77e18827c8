package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * Dispatcher 注册类
 */
public abstract class DispatcherRegistry {
    public static final ArrayList dispatchers = new ArrayList<>();

    static {
        dispatchers.add(new ViewabilityTrackerA());
        dispatchers.add(new LiteSdkConfig());
        dispatchers.add(new TvAdConfig());
    }
}
