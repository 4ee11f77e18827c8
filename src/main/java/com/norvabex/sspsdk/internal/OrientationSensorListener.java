package com.norvabex.sspsdk.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tracks the min and max of each orientation angle (radians) since the last reset.
 */
public final class OrientationSensorListener implements SensorEventListener {
    public final float[] accelValues;
    public final float[] magnetValues;
    public final float[] rotationMatrix;
    public final float[] orientationAngles;
    public float minAzimuth;
    public float maxAzimuth;
    public float minPitch;
    public float maxPitch;
    public float minRoll;
    public float maxRoll;

    public OrientationSensorListener() {
        super();
        this.accelValues = new float[3];
        this.magnetValues = new float[3];
        this.rotationMatrix = new float[9];
        this.orientationAngles = new float[3];
        this.minAzimuth = Float.MAX_VALUE;
        this.maxAzimuth = -Float.MAX_VALUE;
        this.minPitch = Float.MAX_VALUE;
        this.maxPitch = -Float.MAX_VALUE;
        this.minRoll = Float.MAX_VALUE;
        this.maxRoll = -Float.MAX_VALUE;
    }

    // 重置偏移量
    public final void resetRange() {
        minAzimuth = Float.MAX_VALUE;
        maxAzimuth = -Float.MAX_VALUE;

        minPitch = Float.MAX_VALUE;
        maxPitch = -Float.MAX_VALUE;

        minRoll = Float.MAX_VALUE;
        maxRoll = -Float.MAX_VALUE;
    }

    @Override // android.hardware.SensorEventListener
    public final void onAccuracyChanged(Sensor sensor, int i) {}

    @Override // android.hardware.SensorEventListener
    public final void onSensorChanged(SensorEvent sensorEvent) {
        int sensorType = sensorEvent.sensor.getType();
        // Type 1 fills accelValues and type 2 fills magnetValues; other types only trigger a
        // recalculation from the stored values.
        if (sensorType != 1) {
            if (sensorType == 2) {
                float[] sensorValue = sensorEvent.values;
                float[] magnetSensorValues = this.magnetValues;
                // Copies only as many values as the local array holds, which is three.
                System.arraycopy(sensorValue, 0, magnetSensorValues, 0, magnetSensorValues.length);
            }
        } else {
            float[] sensorValue = sensorEvent.values;
            float[] accelerometerSensorValues = this.accelValues;
            System.arraycopy(sensorValue, 0, accelerometerSensorValues, 0, accelerometerSensorValues.length);
        }
        // Recomputed on every event from the latest values of both sensors, so each input may lag
        // by one event.
        if (!SensorManager.getRotationMatrix(this.rotationMatrix, null, this.accelValues, this.magnetValues)) {
            return;
        }
        SensorManager.getOrientation(this.rotationMatrix, this.orientationAngles);
        // Angles are azimuth, pitch and roll, in that order.
        this.minAzimuth = Math.min(this.orientationAngles[0], this.minAzimuth);
        this.maxAzimuth = Math.max(this.orientationAngles[0], this.maxAzimuth);
        this.minPitch = Math.min(this.orientationAngles[1], this.minPitch);
        this.maxPitch = Math.max(this.orientationAngles[1], this.maxPitch);
        float f = this.minRoll;
        float[] fArr4 = this.orientationAngles;
        this.minRoll = Math.min(fArr4[2], f);
        this.maxRoll = Math.max(fArr4[2], this.maxRoll);
    }
}
