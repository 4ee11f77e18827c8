package com.tapsdk.tapad;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

/**
 * Device facts for the AD_TAP requests and the reward capsule bridge.
 */
public abstract class DeviceInfoUtil {
    /** Set by a host that allows location; the global-config request only reads it. */
    public static LocationManager locationManager;

    public static String getProcessName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * "" unless the host's custom controller allows the Android id.
     */
    public static String getAndroidId(Context context, TapAdConfig config) {
        if (context == null || config == null || config.mCustomController == null
                || !config.mCustomController.isCanUseAndroidId()) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The OAID the host left in the app's "oaid" file, or "". */
    public static String getOaid() {
        return IdentityInfo.IdentityHolder.INSTANCE.oaidDir.read();
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** [0] free and [1] total bytes of the data partition; -1 each when unreadable. */
    public static long[] getStorageInfo() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            return new long[]{stat.getAvailableBytes(), stat.getTotalBytes()};
        } catch (Exception e) {
            return new long[]{-1L, -1L};
        }
    }

    public static long getTotalMemoryKb() {
        Context context = AppContextHolder.context;
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem / 1024L;
    }
}
