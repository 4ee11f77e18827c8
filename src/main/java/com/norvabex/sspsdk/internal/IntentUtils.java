/*
 * Static helpers for starting other apps and reading package information, mostly through the
 * application context held by SdkContext. They open deep links with a launch fallback, install an
 * APK through a FileProvider, and check for or fetch installed packages.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norvabex.sspsdk.QySdkInnerApi;

import java.io.File;

/**
 * Intent/PackageManager相关操作。
 */
public abstract class IntentUtils {

    /**
     * An empty deep link falls back to launching packageName, and returns false if that is empty
     * too. Returns true once startActivity does not throw. If no activity handles the URI,
     * startActivity throws, and the method logs the error and returns false.
     */
    public static boolean openDeepLink(boolean retry, final Context context, String deepLink, String packageName) {
        if (TextUtils.isEmpty(deepLink)) {
            if (!TextUtils.isEmpty(packageName)) {
                return launchApp(context, packageName);
            }
            return false;
        }

        try {
            Uri uri = Uri.parse(deepLink);
            // qiyi 协议的链接只使用 NEW_TASK 标志
            if (retry && uri.getScheme() != null && uri.getScheme().contains("qiyi")) {
                retry = false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (retry) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                // NEW_TASK is required in both branches because the context may not be an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            return true;
        } catch (final Exception e) {
            Logger.error("ssp_apk", "deepLink: ", e);
        }

        return false;
    }

    public static void installApk(final String filePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            // The read grant lets the installer open the content URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String authority = QySdkInnerApi.getFileProviderAuthority();
            // Without a configured authority, the default is the app's package name plus
            // .qy.fileprovider, which must match a provider declared by the app.
            if (TextUtils.isEmpty(authority)) {
                authority = SdkContext.appContext.getPackageName() + ".qy.fileprovider";
            }
            // getUriForFile throws if the file lies outside the provider's configured paths; that
            // error, like any failure to start the installer, is only logged.
            Uri uriForFile = FileProvider.getUriForFile(SdkContext.appContext, authority, file);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkContext.appContext.startActivity(intent);
        } catch (Exception e) {
            Logger.error("ssp_apk", "install apk ex:", e);
        }
    }

    public static boolean isPackageInstalled(final String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageManager pm = SdkContext.appContext.getPackageManager();
            // A missing package makes getPackageInfo throw, which ends in false.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            // no op
        }
        return false;
    }

    public static boolean launchApp(final Context context, final String packageName) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launch activity, giving
            // false without an error log.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                return true;
            }
        } catch (Exception e) {
            Logger.error("ssp_apk", "deepLink: ", e);
        }

        return false;
    }

    public static PackageInfo findPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            Context applicationContext = SdkContext.appContext;
            // Returns null when the SDK context or package manager is unavailable, or when the
            // package is not installed.
            if (applicationContext != null) {
                PackageManager packageManager = applicationContext.getPackageManager();
                if (packageManager != null) {
                    return packageManager.getPackageInfo(packageName, 0);
                }
            }
        } catch (Exception e) {
            // no op
        }
        return null;
    }
}
