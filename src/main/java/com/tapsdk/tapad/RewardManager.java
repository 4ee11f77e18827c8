package com.tapsdk.tapad;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Shake and tilt detection for the native splash and the reward page, on the thresholds of one
 * AdDisplayConfig. One listener at a time; a trigger stops detection until it is started again.
 */
public final class RewardManager implements SensorEventListener {
    private static final RewardManager INSTANCE = new RewardManager();
    /** Acceleration beyond gravity, in m/s², that counts as a plain shake when no axis is configured. */
    public static final float DEFAULT_SHAKE_SPEED = 15f;

    public ActionHandler actionHandler;
    public ClickHandler clickHandler;
    public AdDisplayConfig config;
    public ShakeTriggerListener listener;
    public SensorManager sensorManager;

    public static RewardManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the current detection; does nothing for a null or shake-disabled config.
     */
    public synchronized void start(AdDisplayConfig config, ShakeTriggerListener listener) {
        stop();
        Context context = AppContextHolder.context;
        if (config == null || !config.shakeEnabled || listener == null || context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        this.config = config;
        this.listener = listener;
        register(Sensor.TYPE_ACCELEROMETER);
        if (config.xDegreeEnabled || config.yDegreeEnabled || config.zDegreeEnabled) {
            register(Sensor.TYPE_GYROSCOPE);
        }
    }

    private void register(int type) {
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public synchronized void release() {
        stop();
        listener = null;
        config = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int trigger = triggerOf(config, event.sensor.getType(), event.values);
        ShakeTriggerListener target;
        synchronized (this) {
            target = listener;
            if (trigger < 0 || target == null) {
                return;
            }
            stop();
        }
        target.onShakeTrigger(trigger, event.values.clone());
    }

    /**
     * The trigger a reading fires, or -1: for the gyroscope 4/5/6 when the x/y/z rate (in degrees
     * per second) reaches its enabled threshold; for the accelerometer 7/8/9 when the x/y/z
     * acceleration reaches its enabled speed threshold, or 2 when no speed axis is enabled and the
     * acceleration beyond gravity reaches 15 m/s².
     */
    public static int triggerOf(AdDisplayConfig config, int sensorType, float[] values) {
        if (config == null) {
            return -1;
        }
        if (sensorType == Sensor.TYPE_GYROSCOPE) {
            boolean[] enabled = {config.xDegreeEnabled, config.yDegreeEnabled, config.zDegreeEnabled};
            int[] limits = {config.xDegree, config.yDegree, config.zDegree};
            for (int axis = 0; axis < 3; axis++) {
                if (enabled[axis] && limits[axis] > 0 && Math.abs(Math.toDegrees(values[axis])) >= limits[axis]) {
                    return 4 + axis;
                }
            }
            return -1;
        }
        boolean[] enabled = {config.xSpeedEnabled, config.ySpeedEnabled, config.zSpeedEnabled};
        int[] limits = {config.xSpeed, config.ySpeed, config.zSpeed};
        boolean anyAxis = false;
        for (int axis = 0; axis < 3; axis++) {
            if (enabled[axis] && limits[axis] > 0) {
                anyAxis = true;
                if (Math.abs(values[axis]) >= limits[axis]) {
                    return 7 + axis;
                }
            }
        }
        if (anyAxis) {
            return -1;
        }
        double magnitude = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
        return Math.abs(magnitude - SensorManager.GRAVITY_EARTH) >= DEFAULT_SHAKE_SPEED ? 2 : -1;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
