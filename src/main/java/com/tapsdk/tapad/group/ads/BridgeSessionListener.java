/*
 * Relays the capsule events of a session that another process asked this one to run back to that
 * owner process. Each callback copies the manager's elapsed time, pause count and host activity
 * into the shared BridgeSession, then broadcasts the matching command. A click also collects the
 * activities to close, stops the capsule, drops the session from the bridge map and passes the
 * list to dismissActivities, which answers with close_result.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;

import com.tapsdk.tapad.ActivityTracker;
import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.Environment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BridgeSessionListener implements FloatAdManager.TrackerListener {
    public final RewardCapsuleBridge bridge;
    public final RewardCapsuleBridge.BridgeSession session;

    public BridgeSessionListener(RewardCapsuleBridge bridge, RewardCapsuleBridge.BridgeSession session) {
        this.bridge = bridge;
        this.session = session;
    }

    @Override
    public void onShown(FloatAdManager fam) {
        RewardCapsuleBridge.updateSessionState(session, fam);
        RewardCapsuleBridge.sendCommand(session, "shown", false, "");
    }

    @Override
    public void onClicked(FloatAdManager fam) {
        // Only this path dereferences fam itself; the other callbacks rely on the null checks
        // inside the static helpers.
        if (session == null || fam == null) return;
        RewardCapsuleBridge.updateSessionState(session, fam);
        RewardCapsuleBridge.sendCommand(session, "click", false, "");
        // 候选顺序：胶囊所在 Activity、当前 Activity、其余记录的 Activity，按实例去重
        List<Activity> activities = new ArrayList<>();
        Activity hostActivity = fam.resumedActivity.get();
        if (fam.isEligible(hostActivity)) {
            activities.add(hostActivity);
        }
        Environment.getInstance();
        Activity topActivity = ActivityTracker.getInstance().currentActivity.get();
        if (ActivityUtils.isInvalid(topActivity)) {
            topActivity = null;
        }
        if (fam.isEligible(topActivity)) {
            boolean listed = false;
            // Duplicates are found by reference, so the host activity is listed once even when it
            // is also the current one.
            for (Activity listedActivity : activities) {
                if (listedActivity == topActivity) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                activities.add(topActivity);
            }
        }
        tracked:
        for (Object item : new ArrayList<>(fam.trackedActivities)) {
            Activity trackedActivity = (Activity) ((WeakReference<?>) item).get();
            if (!fam.isEligible(trackedActivity)) {
                continue;
            }
            for (Activity listedActivity : activities) {
                if (listedActivity == trackedActivity) {
                    continue tracked;
                }
            }
            activities.add(trackedActivity);
        }
        // Removing the session turns its pending SessionTimeoutTask into a no-op and leaves a
        // later stop command nothing to stop.
        fam.stop();
        bridge.sessions.remove(session.sessionId);
        // An empty list passes true, so dismissActivities stops at index 0 >= size 0 and reports
        // no_dismiss_target.
        bridge.dismissActivities(session, activities, 0, activities.isEmpty());
    }

    @Override
    public void onCompleted(FloatAdManager fam) {
        RewardCapsuleBridge.updateSessionState(session, fam);
        RewardCapsuleBridge.sendCommand(session, "countdown_complete", false, "");
    }
}
