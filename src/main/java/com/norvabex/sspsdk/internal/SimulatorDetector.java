/*
 * Lazily created singleton that binds SimulatorDetectService once an activity resumes.
 * checkSimulator acts only when the dev flag simdw is "1" and the last check time simlt is at
 * least simet ms old (2592000000 by default, thirty days). It then registers for activity
 * callbacks, and the first resume binds the service and unregisters.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.norvabex.sspsdk.remote.SimulatorDetectService;

public final class SimulatorDetector extends ActivityLifecycleAdapter {
    public SimulatorServiceConnection connection;
    public static SimulatorDetector instance;
    public boolean enabled = false;
    /** The detect service's answer; false until it has answered. */
    public boolean isEmulator = false;

    public static SimulatorDetector getInstance() {
        if (instance == null) {
            // Double-checked creation; the connection is attached inside the lock, before the
            // instance can be returned.
            synchronized (SimulatorDetector.class) {
                if (instance == null) {
                    instance = new SimulatorDetector();
                    instance.connection = new SimulatorServiceConnection();
                }
            }
        }
        return instance;
    }

    public final void checkSimulator() {
        if (SdkContext.appContext != null &&
                "1".equals(PreferencesHelper.getInstance(SdkContext.appContext).getDevString("simdw"))) {
            long lastTime = 0L;
            long expireTime = 2592000000L;
            try {
                // If parsing fails, any value not yet parsed keeps its default; a lastTime of 0
                // makes the check due.
                lastTime = Long.parseLong(PreferencesHelper.getInstance(SdkContext.appContext).context.getSharedPreferences("iad_dev", 0).getString("simlt", "0"));
                expireTime = Long.parseLong(PreferencesHelper.getInstance(SdkContext.appContext).context.getSharedPreferences("iad_dev", 0).getString("simet", "2592000000"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // For example, with the default interval, a check last done 31 days ago registers
            // again, while one done yesterday does not.
            if (System.currentTimeMillis() - lastTime >= expireTime) {
                ((Application)SdkContext.appContext).registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Flag 1 is Context.BIND_AUTO_CREATE, so the bind creates the service if needed.
        SdkContext.appContext.bindService(new Intent(SdkContext.appContext, SimulatorDetectService.class), connection, 1);
        ((Application)SdkContext.appContext).unregisterActivityLifecycleCallbacks(this);
    }
}
