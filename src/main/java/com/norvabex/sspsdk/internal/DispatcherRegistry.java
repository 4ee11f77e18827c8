/*
 * Holds a static list of scheme dispatchers, filled in this order once when the class initialises.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;

/**
 * Dispatcher 注册类
 */
public abstract class DispatcherRegistry {
    public static final ArrayList<SchemeDispatcher> dispatchers = new ArrayList<>();

    static {
        dispatchers.add(new VideoAppDispatcher());
        dispatchers.add(new LiteSdkConfig());
        dispatchers.add(new TvAdConfig());
    }
}
