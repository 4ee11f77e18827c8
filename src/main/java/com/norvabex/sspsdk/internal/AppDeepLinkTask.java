package com.norvabex.sspsdk.internal;

import android.content.Intent;

import com.norvabex.sspsdk.ssp.activity.DialogActivity;

/**
 * An extension of {@link ReminderTask} which implements a task to check
 * if the third-party application has been installed.
 */
public final class AppDeepLinkTask extends ReminderTask {

    public AppDeepLinkTask(String packageName, String appName) {
        super(1, packageName, appName);
    }

    @Override
    public final boolean shouldRemind() {
        if (!IntentUtils.isPackageInstalled(mPackageName)) {
            return false;
        }

        // If the target package is found, prompt to go to app.
        Intent i = new Intent();
        i.setClass(SdkContext.appContext, DialogActivity.class);
        i.putExtra("appName", mAppName);
        i.putExtra("apkName", mPackageName);
        i.putExtra("deeplink", mExtraInfo);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkContext.appContext.startActivity(i);
        return true;
    }
}
