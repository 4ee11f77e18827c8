/*
 * Handles events from the in-process fallback capsule of a DirichletRewardVideoInnerAd. Shown and
 * completion are each reported at most once through ad.trackEvent, guarded by atomic flags. A
 * click on the ad's own countdown capsule fires onFallbackTimeout, gathers candidate activities in
 * the same order as the bridge listener, closes the capsule and asks the ad to dismiss them.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;

import com.tapsdk.tapad.ActivityTracker;
import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.Environment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class InnerAdEventListener implements FloatAdManager.TrackerListener {
    public final DirichletRewardVideoInnerAd ad;

    public InnerAdEventListener(DirichletRewardVideoInnerAd ad) {
        this.ad = ad;
    }

    @Override
    public void onShown(FloatAdManager fam) {
        // compareAndSet lets only the first onShown record event 99, however often the manager
        // reports showing.
        if (ad.skipped.compareAndSet(false, true)) ad.trackEvent(99, "", "", "");
    }

    @Override
    public void onClicked(FloatAdManager fam) {
        // Clicks from any FloatAdManager other than the ad's countdown capsule are ignored.
        if (fam != ad.countdown) return;
        // The clicked flag makes the whole click handling run at most once.
        if (ad.clicked.compareAndSet(false, true)) {
            ad.onFallbackTimeout();
            // 候选顺序：胶囊所在 Activity、当前 Activity、其余记录的 Activity，按实例去重
            List<Activity> activities = new ArrayList<>();
            Activity hostActivity = fam.resumedActivity.get();
            if (fam.isEligible(hostActivity)) {
                activities.add(hostActivity);
            }
            Environment.getInstance();
            Activity topActivity = ActivityTracker.getInstance().currentActivity.get();
            // An invalid top activity becomes null before the eligibility check.
            if (ActivityUtils.isInvalid(topActivity)) {
                topActivity = null;
            }
            if (fam.isEligible(topActivity)) {
                boolean listed = false;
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
                // A collected activity yields null from its WeakReference and reaches isEligible
                // as null.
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
            ad.closeCapsule();
            // The last argument is true only when no candidate activity was found.
            ad.dismissActivities(activities, 0, activities.isEmpty());
        }
    }

    @Override
    public void onCompleted(FloatAdManager fam) {
        // Completion is recorded at most once, and not at all after the ad is closed.
        if (!ad.closed.get() && ad.playing.compareAndSet(false, true)) ad.trackEvent(100, "", "", "");
    }
}
