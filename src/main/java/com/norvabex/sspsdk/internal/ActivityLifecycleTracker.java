/*
 * Tracks whether the app is in the foreground by counting started activities. onActivityStarted
 * stores the newest activity in SdkContext.activityRef, clears SdkContext.enabled and adds the
 * activity's hash code to SdkContext.registry, and onActivityStopped removes it again. When the
 * registry holds exactly one entry after an add, every listener gets Boolean.FALSE. When it
 * becomes empty, enabled is set and every listener gets Boolean.TRUE. Exceptions are logged under
 * "ssp_ctx" and not rethrown.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityLifecycleTracker extends ActivityLifecycleAdapter {
    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            // Held weakly so a destroyed activity can still be garbage collected.
            SdkContext.activityRef = new WeakReference<>(activity);
            SdkContext.enabled = false;
            SdkContext.registry.size();
            SdkContext.registry.add(activity.hashCode());

            // First started activity: the app came to the foreground.
            if (SdkContext.registry.size() == 1) {
                for (ObjectResultCallback callback : (CopyOnWriteArraySet<ObjectResultCallback>) SdkContext.listeners) {
                    callback.onResult(Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_ctx", "onActivityStarted", e);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        try {
            SdkContext.registry.remove(activity.hashCode());
            // No started activity left: the app went to the background.
            if (SdkContext.registry.isEmpty()) {
                SdkContext.enabled = true;
                for (ObjectResultCallback callback : (CopyOnWriteArraySet<ObjectResultCallback>) SdkContext.listeners) {
                    callback.onResult(Boolean.TRUE);
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_ctx", "onActivityStopped", e);
        }
    }
}
