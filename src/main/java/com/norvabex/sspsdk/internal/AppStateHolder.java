package com.norvabex.sspsdk.internal;

import android.content.Context;

/**
 * The host app's own package state that the start pingback reports: its version code.
 */
public final class AppStateHolder {
    public static volatile AppStateHolder instance;
    public final Context context;

    public AppStateHolder(Context context) {
        this.context = context;
    }

    public static AppStateHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (AppStateHolder.class) {
                if (instance == null) {
                    instance = new AppStateHolder(context);
                }
            }
        }
        return instance;
    }

    /** The host app's version code, 0 when its package can't be read. */
    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
