package com.tapsdk.tapad;

import android.app.Activity;
import android.app.Dialog;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The open/install reminder dialogs: at most one per activity, and none again for an ad whose
 * reminder was answered.
 */
public final class DialogReminderManager {
    public static final class DialogReminderManagerHolder {
        public static final DialogReminderManager INSTANCE = new DialogReminderManager();
    }

    public final Map<Activity, Dialog> dialogs = new HashMap<>();
    public final Map<String, String> macros = new HashMap<>();
    /** Track ids of ads whose reminder was clicked or dismissed. */
    public final Set<String> answered = Collections.synchronizedSet(new HashSet<String>());

    public synchronized void dismissAll() {
        for (Dialog dialog : new ArrayList<>(dialogs.values())) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }

    public boolean isSuppressed(Activity activity, AdInfo adInfo) {
        return ActivityUtils.isInvalid(activity) || (adInfo.trackId != null && answered.contains(adInfo.trackId));
    }

    public synchronized boolean hasReminder(Activity activity) {
        return dialogs.containsKey(activity);
    }
}
