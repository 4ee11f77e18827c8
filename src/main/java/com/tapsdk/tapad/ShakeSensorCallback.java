package com.tapsdk.tapad;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * Turns sensor readings into one shake: an acceleration 15 m/s² beyond gravity, or a turn faster
 * than 4 rad/s, while the detector runs and its view is visible. Detection then stops.
 */
public final class ShakeSensorCallback implements SensorEventListener {
    public static final float SPEED_THRESHOLD = 15f;
    public static final float ROTATION_THRESHOLD = 4f;

    public final ShakeDetector detector;
    public final AdInfo adInfo;

    public ShakeSensorCallback(ShakeDetector detector, AdInfo adInfo) {
        this.detector = detector;
        this.adInfo = adInfo;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        boolean shaken = event.sensor.getType() == Sensor.TYPE_GYROSCOPE
                ? magnitude > ROTATION_THRESHOLD
                : Math.abs(magnitude - 9.81f) > SPEED_THRESHOLD;
        if (!shaken || !detector.visible.get() || !detector.detecting.compareAndSet(true, false)) {
            return;
        }
        if (detector.sensorManager != null) {
            detector.sensorManager.unregister();
        }
        if (detector.listener != null) {
            detector.listener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
