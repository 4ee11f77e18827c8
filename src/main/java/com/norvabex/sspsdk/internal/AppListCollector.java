package com.norvabex.sspsdk.internal;

import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The installed-app list that DataSyncHandler keeps: the known apps, the last sync time ("dsts")
 * and the batch of listed packages in progress. Nothing sets its config, so it keeps mode -1,
 * which DataSyncHandler takes as off.
 */
public final class AppListCollector {
    public static volatile AppListCollector instance;
    public final Config config = new Config();
    public final DataSyncHandler handler = new DataSyncHandler(this, Looper.getMainLooper());
    public final HashMap installedApps = new HashMap();
    public final AtomicBoolean started = new AtomicBoolean(false);
    public long lastSyncTime = ViewUtils.toLong(PreferencesHelper.getInstance(SdkContext.appContext).getDevString("dsts"), 0L);
    public String[] pendingPackages;
    public int pendingIndex;

    public static AppListCollector getInstance() {
        if (instance == null) {
            synchronized (AppListCollector.class) {
                if (instance == null) {
                    instance = new AppListCollector();
                }
            }
        }
        return instance;
    }

    /** A full sync's apps become the known list, which is reported and saved. */
    public final void report(HashMap apps) {
        installedApps.clear();
        installedApps.putAll(apps);
        started.set(true);
        AppListUtils.reportAppList(installedApps, null);
        AppListUtils.saveInstalledApps(installedApps);
    }

    /** How the list is collected. */
    public static final class Config {
        /** -1 off, 0 idle (only re-arms the sync), 1 the launcher apps, 2 the listed packages. */
        public int mode = -1;
        public long cycleDelay;
        public long minInterval;
        public int collectType;
        /** For mode 2: package names joined by ",". */
        public String packageNames;
        /** For mode 2: the delay between two packages, 0 for all at once. */
        public long batchDelay;
    }
}
