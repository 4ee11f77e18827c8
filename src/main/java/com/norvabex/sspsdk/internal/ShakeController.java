package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * Shared shake detector: keeps the shake listeners and holds the accelerometer and orientation
 * sensors registered while at least one listener is there.
 */
public final class ShakeController {
    public static final ShakeController instance = new ShakeController();

    public final ArrayList<BaseInteraction> listeners = new ArrayList<>();
    public final ShakeDetector detector = new ShakeDetector(this);
    public final OrientationSensorListener orientationListener = new OrientationSensorListener();
    public boolean suppressed = false;
    /** Minimum acceleration of a counted peak (m/s²). */
    public float threshold = 12.0F;
    /** Peaks needed inside the window. */
    public int requiredCount = 1;
    /** Window for requiredCount peaks. */
    public int windowMillis = 1000;

    public static ShakeController getInstance() {
        return instance;
    }

    public final synchronized void register(BaseInteraction listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            SensorManager manager = (SensorManager) SdkContext.appContext.getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            orientationListener.resetRange();
            manager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            manager.registerListener(orientationListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            manager.registerListener(orientationListener, magnetic, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public final synchronized void unregister(BaseInteraction listener) {
        if (listener == null || !listeners.remove(listener) || !listeners.isEmpty()) {
            return;
        }
        SensorManager manager = (SensorManager) SdkContext.appContext.getSystemService(Context.SENSOR_SERVICE);
        manager.unregisterListener(detector);
        manager.unregisterListener(orientationListener);
    }

    /** Hands one detected shake to every listener whose view is on screen. */
    public static void dispatchShake(ShakeController controller) {
        ArrayList<BaseInteraction> targets;
        synchronized (controller) {
            targets = new ArrayList<>(controller.listeners);
        }
        for (BaseInteraction listener : targets) {
            if (listener.view == null || listener.view.isShown()) {
                listener.onTrigger();
            }
        }
    }
}
