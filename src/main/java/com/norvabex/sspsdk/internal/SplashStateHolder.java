package com.norvabex.sspsdk.internal;

import android.content.Context;

/**
 * Splash request state of the process: when the last splash request was made (0 = none yet),
 * which tells a cold start from a warm one.
 */
public final class SplashStateHolder {
    public static volatile SplashStateHolder instance;
    public long lastRequestTimeMs = 0;

    public static SplashStateHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (SplashStateHolder.class) {
                if (instance == null) {
                    instance = new SplashStateHolder();
                }
            }
        }
        return instance;
    }
}
