package com.tapsdk.tapad;

import android.app.Activity;
import android.hardware.Sensor;

import com.tapsdk.tapad.internal.ui.views.shake.ShakeMotionView;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shake detection of one splash: its sensors, whether it runs, and whether the splash is visible.
 */
public final class ShakeDetector {
    public final Activity activity;
    public final ShakeMotionView shakeView;
    public final AtomicBoolean detecting = new AtomicBoolean(false);
    public final AtomicBoolean visible = new AtomicBoolean(false);
    public ShakeSensorManager sensorManager;
    public SplashShakeListener listener;

    public ShakeDetector(Activity activity, ShakeMotionView shakeView) {
        this.activity = activity;
        this.shakeView = shakeView;
    }

    public boolean startSpeedDetection(AdInfo adInfo) {
        return sensorManager != null && sensorManager.register(Sensor.TYPE_ACCELEROMETER);
    }

    public boolean startRotationDetection(AdInfo adInfo) {
        return sensorManager != null && sensorManager.register(Sensor.TYPE_GYROSCOPE);
    }
}
