package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Caches facts about the host app that do not change while it runs.
 */
public final class Environment {
    private static final Environment INSTANCE = new Environment();
    public volatile String packageName = "";
    public volatile String appVersion = "";

    public static Environment getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ActivityTracker.getInstance().register(context);
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception ignored) {
        }
    }
}
