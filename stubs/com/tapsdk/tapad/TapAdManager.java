// Stand-in of the AD_TAP ad network SDK (an outside ad service): the entry that hands out TapAdNative.
package com.tapsdk.tapad;

import android.content.Context;

public final class TapAdManager {
    private static final TapAdManager INSTANCE = new TapAdManager();

    private TapAdManager() {
    }

    public static TapAdManager get() {
        return INSTANCE;
    }

    public TapAdNative createAdNative(Context context) {
        return new TapAdNative(context);
    }

    /** The stand-in asks for no permission: a host under test grants what it needs itself. */
    public void requestPermissionIfNecessary(Context context, boolean force) {
    }
}
