package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashMap;

/**
 * The app-config address (cachedTag: set here, else the "mu" dev preference, else AdConfigLoader's
 * built-in one; baseUrl: the address a config answer hands back) and the installed-app lists of
 * AppListCollector, as PackageItems keyed by package name.
 */
public abstract class AppListUtils {
    public static String cachedTag;
    public static String baseUrl;

    /** An installed package's item, null when it isn't installed. */
    public static PackageItem getPackageItem(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            return new PackageItem(packageName, String.valueOf(info.applicationInfo.loadLabel(pm)),
                    "" + info.firstInstallTime, "" + info.lastUpdateTime, info.versionName);
        } catch (Exception e) {
            return null;
        }
    }

    /** The installed ones of the packages named in packageNames ("a,b"). */
    public static HashMap getInstalledPackages(Context context, String packageNames) {
        HashMap apps = new HashMap();
        for (String packageName : packageNames.split(",")) {
            PackageItem item = getPackageItem(context, packageName);
            if (item != null) {
                apps.put(packageName, item);
            }
        }
        return apps;
    }

    /** The installed apps with a launcher entry; nothing tells collectType's values, so it picks none. */
    public static HashMap getLauncherApps(Context context, int collectType) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HashMap apps = new HashMap();
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            PackageItem item = getPackageItem(context, info.activityInfo.packageName);
            if (item != null) {
                apps.put(item.packageName, item);
            }
        }
        return apps;
    }

    /**
     * Hands the apps to the install tracker, which reports its whitelist's fresh installs, as
     * DownloadRestoreTask does with the apps it finds installed; the tracker has no use for removals.
     */
    public static void reportAppList(HashMap apps, HashMap removed) {
        AppInstallTracker.getInstance().checkPackages(apps);
    }

    /** Keeps the apps as the install tracker's record of installed apps, as DownloadRestoreTask does. */
    public static void saveInstalledApps(HashMap apps) {
        AppInstallTracker.getInstance().cachedRecords = new HashMap(apps);
    }
}
