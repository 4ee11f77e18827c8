package com.tapsdk.tapad;

import android.content.DialogInterface;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Unregisters a closed reminder and reports how long it stayed up.
 */
public final class ReminderDialogDismissListener implements DialogInterface.OnDismissListener {
    public final DialogReminderManager manager;
    public final AdInfo adInfo;
    public final String trackBackId;
    public final String trackId;
    public final String dialogType;
    public final String sessionId;
    public final long showTime;

    public ReminderDialogDismissListener(DialogReminderManager manager, AdInfo adInfo, String trackBackId,
            String trackId, String dialogType, String sessionId, long showTime) {
        this.manager = manager;
        this.adInfo = adInfo;
        this.trackBackId = trackBackId;
        this.trackId = trackId;
        this.dialogType = dialogType;
        this.sessionId = sessionId;
        this.showTime = showTime;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (manager) {
            manager.dialogs.values().remove(dialog);
        }
        if (trackId != null) {
            manager.answered.add(trackId);
        }
        AdTracker.getInstance().trackDialogEvent(trackBackId, trackId, dialogType, sessionId,
                "activation_reminder_dismiss", true, String.valueOf(System.currentTimeMillis() - showTime));
    }
}
