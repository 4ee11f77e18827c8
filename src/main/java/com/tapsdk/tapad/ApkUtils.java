package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/**
 * Where an ad's downloaded APK is kept: apk/&lt;package&gt;.apk in the app's external files.
 */
public final class ApkUtils {
    public static File apkFile(Context context, AdInfo adInfo) {
        File dir = context.getExternalFilesDir("apk");
        if (dir == null || adInfo.appInfo == null || adInfo.appInfo.packageName == null) {
            return null;
        }
        return new File(dir, adInfo.appInfo.packageName + ".apk");
    }

    public static boolean isApkDownloaded(Context context, AdInfo adInfo) {
        File apk = apkFile(context, adInfo);
        return apk != null && apk.isFile() && apk.length() > 0;
    }
}
