/*
 * Integrates gyroscope angular velocity into degrees turned since listening began and reports that
 * angle divided by sensitivity as progress. Mode 1 uses the Z axis alone; other modes also
 * integrate Y and take the larger magnitude. Reaching a magnitude of 1 with a callback set stops
 * the view, vibrates briefly and calls the callback.
 */
package com.norvabex.sspsdk.component.interaction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import com.norvabex.sspsdk.internal.SdkContext;

public final class TwistSensorListener implements SensorEventListener {
    public float accumulatedZ;
    public float accumulatedY;
    /**
     * Serves only as a first-event sentinel; a float cannot hold nanosecond timestamps exactly, so
     * the deltas use lastTimestampNs.
     */
    public float lastTimestamp;
    private long lastTimestampNs;
    public final QyTwistView view;

    public TwistSensorListener(QyTwistView view) {
        this.view = view;
        this.accumulatedZ = 0f;
        this.accumulatedY = 0f;
        this.lastTimestamp = -1f;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) {
            return;
        }
        if (lastTimestamp < 0f) {
            lastTimestamp = event.timestamp;
            lastTimestampNs = event.timestamp;
            return;
        }
        float dt = (event.timestamp - lastTimestampNs) / 1.0e9f;
        lastTimestamp = event.timestamp;
        lastTimestampNs = event.timestamp;
        // Radians per second times seconds gives radians, converted to degrees with the sign
        // flipped. Example: values[2] of -1 rad/s over 0.1 s adds 5.73°, which is progress 0.143
        // at sensitivity 40.
        accumulatedZ = accumulatedZ + (float) Math.toDegrees(-event.values[2] * dt);
        float progress = accumulatedZ / view.sensitivity;
        if (view.mode != 1) {
            accumulatedY = accumulatedY + (float) Math.toDegrees(-event.values[1] * dt);
            progress = Math.max(Math.abs(accumulatedY / view.sensitivity), Math.abs(progress));
        }
        view.progressView.setProgress(progress);

        if (Math.abs(progress) >= 1f && view.callback != null) {
            view.onStop();
            try {
                Vibrator vibrator = (Vibrator) SdkContext.appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(100L);
                }
            } catch (Exception ignored) {

            }
            view.callback.call();
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
