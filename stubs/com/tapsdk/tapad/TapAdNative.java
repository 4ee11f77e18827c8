// Stand-in of the AD_TAP ad network SDK (an outside ad service): loads ads for the spaces given to TapAdSdk.
package com.tapsdk.tapad;

import android.content.Context;

public class TapAdNative {
    public static final int ERROR_NOT_INITIALIZED = 1001;
    public static final int ERROR_NO_AD = 1002;
    public static final int ERROR_DISPOSED = 1003;

    final Context context;
    volatile boolean disposed;

    TapAdNative(Context context) {
        this.context = context;
    }

    public void dispose() {
        disposed = true;
    }
}
