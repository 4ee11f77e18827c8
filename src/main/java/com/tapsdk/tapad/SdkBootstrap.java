package com.tapsdk.tapad;

import android.content.Context;

/**
 * One-time start of the event reporter, on the first DirichletAdManager.init.
 */
public enum SdkBootstrap {
    INSTANCE;

    public void init(Context context) {
        AdSdkManager.getInstance().init(context);
    }
}
