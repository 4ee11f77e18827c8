package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * The accelerometer and gyroscope registrations of one splash's shake detection.
 */
public final class ShakeSensorManager {
    public final SensorManager sensorManager;
    public final SensorEventListener callback;
    public final AdInfo adInfo;

    private ShakeSensorManager(SensorManager sensorManager, SensorEventListener callback, AdInfo adInfo) {
        this.sensorManager = sensorManager;
        this.callback = callback;
        this.adInfo = adInfo;
    }

    /**
     * Null when the device offers no sensor service.
     */
    public static ShakeSensorManager create(Activity activity, SensorEventListener callback, AdInfo adInfo) {
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        return manager == null ? null : new ShakeSensorManager(manager, callback, adInfo);
    }

    /** False when the device lacks the sensor. */
    public boolean register(int sensorType) {
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        return sensor != null && sensorManager.registerListener(callback, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(callback);
    }

    public void release() {
        unregister();
    }
}
