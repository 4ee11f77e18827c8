package com.tapsdk.tapad;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

/**
 * The reminder's main button: opens the installed app, or starts installing the downloaded APK.
 */
public final class ReminderDialogClickListener implements DialogInterface.OnClickListener {
    public final DialogReminderManager manager;
    public final boolean installed;
    public final Activity activity;
    public final AdInfo adInfo;
    public final Runnable onOpen;
    public final String trackBackId;
    public final String trackId;
    public final String dialogType;
    public final String sessionId;
    public final String buttonText;
    public final long showTime;

    public ReminderDialogClickListener(DialogReminderManager manager, boolean installed, Activity activity,
            AdInfo adInfo, Runnable onOpen, String trackBackId, String trackId, String dialogType,
            String sessionId, String buttonText, long showTime) {
        this.manager = manager;
        this.installed = installed;
        this.activity = activity;
        this.adInfo = adInfo;
        this.onOpen = onOpen;
        this.trackBackId = trackBackId;
        this.trackId = trackId;
        this.dialogType = dialogType;
        this.sessionId = sessionId;
        this.buttonText = buttonText;
        this.showTime = showTime;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (trackId != null) {
            manager.answered.add(trackId);
        }
        AdTracker.getInstance().trackDialogEvent(trackBackId, trackId, dialogType, sessionId,
                "activation_reminder_click", true, buttonText);
        try {
            if (installed) {
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(adInfo.appInfo.packageName);
                if (launch != null) {
                    activity.startActivity(launch);
                    onOpen.run();
                }
            } else {
                // A content URI of the SDK's FileProvider (as IntentUtils.installApk), which the
                // installer may read on Android 7.0 and later.
                File apk = ApkUtils.apkFile(activity, adInfo);
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".qy.fileprovider", apk),
                                "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(install);
            }
        } catch (Exception e) {
            TapADLogger.e("reminder action failed", e);
        }
        dialog.dismiss();
    }
}
