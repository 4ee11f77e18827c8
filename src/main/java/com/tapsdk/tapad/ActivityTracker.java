package com.tapsdk.tapad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remembers the activity that was resumed last, once registered as the application's lifecycle
 * callbacks.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private final AtomicBoolean registered = new AtomicBoolean(false);

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** Starts tracking; later calls do nothing. */
    public void register(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application && registered.compareAndSet(false, true)) {
            ((Application) app).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
