/*
 * Detects a shake from accelerometer events, counting only peaks that arrive while the orientation
 * listener reports enough rotation. A peak is an X or Y reading of at least owner.threshold in
 * magnitude that flips sign or switches axis from the previous peak. Its timestamp is recorded and
 * the orientation range is reset. Once requiredCount peaks are stored they are judged against
 * windowMillis, and an accepted shake calls ShakeController.dispatchShake with suppressed set.
 */
package com.norvabex.sspsdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.util.ArrayList;

public final class ShakeDetector implements SensorEventListener {
    public final ShakeController owner;

    /**
     * Last peak value on each axis, and the axis that produced it: 1 for X, 2 for Y, 0 for none
     * yet.
     */
    public float lastX;
    public float lastY;
    public int lastAxis;

    /**
     * Event timestamps, in nanoseconds, of the peaks since the last evaluation.
     */
    public final ArrayList<Long> timestamps;
    public long lastShakeTime;

    public ShakeDetector(ShakeController owner) {
        this.owner = owner;

        this.lastX = 0;
        this.lastY = 0;
        this.lastAxis = 0;

        this.timestamps = new ArrayList<>(32);
        this.lastShakeTime = 0;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (owner.suppressed) {
            return;
        }

        final Sensor sensor = event.sensor;
        boolean shaken = false;
        if (Sensor.TYPE_ACCELEROMETER != sensor.getType()) {
            return;
        }

        final OrientationSensorListener listener = owner.orientationListener;
        // Skips while either azimuth bound still holds its extreme sentinel, since the range
        // differences below would be meaningless.
        if (Float.MAX_VALUE == listener.minAzimuth || -Float.MAX_VALUE == listener.maxAzimuth) {
            return;
        }
        final float[] accelerometerData = event.values;
        final float currentX = accelerometerData[0];
        final float currentY = accelerometerData[1];

        // At least one orientation range must exceed 0.46, so shaking the device without turning
        // it is ignored.
        if ((listener.maxAzimuth - listener.minAzimuth > 0.46F ||
                listener.maxPitch - listener.minPitch > 0.46F ||
                listener.maxRoll - listener.minRoll > 0.46F)) {
            // A product of at most 0 means the sign flipped, or the last value was 0, so repeated
            // pushes in one direction do not count, while a switch from Y always does. For
            // example, with threshold 10, X readings 12, -13, 14 give three peaks, but 12, 13 give
            // one.
            if (Math.abs(currentX) >= owner.threshold && (lastX * currentX <= 0 || lastAxis != 1)) {
                lastAxis = 1;
                lastX = currentX;
                timestamps.add(event.timestamp);
                listener.resetRange();
            } else if (Math.abs(currentY) >= owner.threshold && (lastY * currentY <= 0 || lastAxis != 2)) {
                lastAxis = 2;
                lastY = currentY;
                timestamps.add(event.timestamp);
                listener.resetRange();
            } else {
                return;
            }

            // Example with requiredCount 3 and windowMillis 1000: peaks at 0, 0.4 and 0.9 s span
            // 9e8 ns, which is under 1e9, so this is a shake. When not a shake, only the newest
            // peak is kept to start the next run.
            if (timestamps.size() >= owner.requiredCount) {
                long f = timestamps.get(timestamps.size() - 1);
                long e = timestamps.get(timestamps.size() - owner.requiredCount);
                if (f - e < owner.windowMillis * 1000000L) {
                    shaken = true;
                }
                timestamps.clear();
                if (!shaken) { // 去除无效点
                    timestamps.add(event.timestamp);
                } else {
                    // Cleared so the next peak on either axis counts regardless of its sign.
                    lastX = 0;
                    lastY = 0;
                    lastAxis = 0;
                    // At most one shake every 5 seconds (timestamps are in nanoseconds).
                    if (0 == lastShakeTime ||
                            event.timestamp - lastShakeTime >= 5000000000L) {
                        lastShakeTime = event.timestamp;
                    } else {
                        shaken = false;
                    }
                }
            }
        }

        if (shaken) {
            try {
                // suppressed makes onSensorChanged return at once if an event arrives during
                // dispatch. If dispatchShake throws, suppressed stays true and later events are
                // ignored until something clears it.
                owner.suppressed = true;
                ShakeController.dispatchShake(owner);
                owner.suppressed = false;
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
