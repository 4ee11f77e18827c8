package com.norvabex.sspsdk.internal;

/**
 * The SDK's shared main-thread runner (both names are the same object).
 */
public abstract class AdConstants {
    public static final UiThreadRunner DEFAULT_INSTANCE = new UiThreadRunner();
    public static final UiThreadRunner defaultInstance = DEFAULT_INSTANCE;
}
