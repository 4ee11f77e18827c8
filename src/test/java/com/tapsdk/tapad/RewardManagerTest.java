package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardManagerTest {

    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(1L)
                .setValues(new float[]{x, y, z}).build();
    }

    @Test
    public void axisThresholdsPickTheTriggerAndPlainShakeIsTheFallback() {
        AdDisplayConfig config = new AdDisplayConfig();
        config.shakeEnabled = true;
        // No axis configured: 15 m/s² beyond gravity is a plain shake.
        assertEquals(-1, RewardManager.triggerOf(config, Sensor.TYPE_ACCELEROMETER, new float[]{0f, 0f, 20f}));
        assertEquals(2, RewardManager.triggerOf(config, Sensor.TYPE_ACCELEROMETER, new float[]{0f, 0f, 26f}));
        config.ySpeedEnabled = true;
        config.ySpeed = 12;
        assertEquals(-1, RewardManager.triggerOf(config, Sensor.TYPE_ACCELEROMETER, new float[]{30f, 11f, 0f}));
        assertEquals(8, RewardManager.triggerOf(config, Sensor.TYPE_ACCELEROMETER, new float[]{0f, -12f, 0f}));
        config.zDegreeEnabled = true;
        config.zDegree = 90;
        assertEquals(6, RewardManager.triggerOf(config, Sensor.TYPE_GYROSCOPE, new float[]{0f, 0f, 2f}));
        assertEquals(-1, RewardManager.triggerOf(config, Sensor.TYPE_GYROSCOPE, new float[]{3f, 3f, 1f}));
    }

    @Test
    public void aTriggerReachesTheListenerOnceAndStopsDetection() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        shadow.addSensor(accelerometer);
        AdDisplayConfig config = new AdDisplayConfig();
        config.shakeEnabled = true;
        config.xSpeedEnabled = true;
        config.xSpeed = 20;
        List<Integer> triggers = new ArrayList<>();
        RewardManager.getInstance().start(config, (type, value) -> triggers.add(type));

        shadow.sendSensorEventToListeners(event(5f, 0f, 9.8f));
        shadow.sendSensorEventToListeners(event(25f, 0f, 9.8f));
        shadow.sendSensorEventToListeners(event(25f, 0f, 9.8f));
        assertEquals(1, triggers.size());
        assertEquals(7, (int) triggers.get(0));

        // A disabled config starts nothing.
        config.shakeEnabled = false;
        RewardManager.getInstance().start(config, (type, value) -> triggers.add(type));
        shadow.sendSensorEventToListeners(event(25f, 0f, 9.8f));
        assertEquals(1, triggers.size());
        RewardManager.getInstance().release();
    }
}
