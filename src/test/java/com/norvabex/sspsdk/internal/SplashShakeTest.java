package com.norvabex.sspsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;

/**
 * The splash shake action: a shown shake view listens to the sensors, and a shake past the
 * configured threshold (peaks, window) reaches its callback as a SHAKE click.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashShakeTest {
    private static long clock = 100_000_000_000L;

    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    private Sensor magnetic;
    private SplashSharkView view;
    private final ArrayList<ClickBean> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkContext.appContext = activity.getApplicationContext();
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(manager);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(magnetic);

        view = new SplashSharkView(activity);
        view.setupViews(0);
        // The splash config defaults: 2 peaks of at least 10 m/s² within 2000 ms.
        view.sharkView.setWobbleParams(2000, 10.0f, 2);
        view.callback = clicks::add;
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(Sensor sensor, float x, float y, float z) {
        clock += 100_000_000L;
        for (SensorEventListener listener : new ArrayList<>(sensors.getListeners())) {
            if (sensors.hasListener(listener, sensor)) {
                listener.onSensorChanged(SensorEventBuilder.newBuilder()
                        .setSensor(sensor).setValues(new float[] {x, y, z}).setTimestamp(clock).build());
            }
        }
    }

    /** Turns the phone from tilted one way to the other, then jolts it sideways by ax. */
    private void shakeOnce(float ax) {
        send(magnetic, 0f, 30f, -30f);
        send(accelerometer, 5f, 8f, 2f);
        send(accelerometer, -5f, 8f, 2f);
        send(accelerometer, ax, 0f, 0f);
    }

    @Test
    public void shakePastThresholdClicks() {
        assertTrue("a shown shake view listens to the accelerometer", sensors.getListeners().size() > 0);

        shakeOnce(8f);
        shakeOnce(-8f);
        assertTrue("peaks under the threshold are no shake", clicks.isEmpty());

        shakeOnce(12f);
        shakeOnce(-12f);
        assertEquals(1, clicks.size());
        assertEquals(ClickType.SHAKE, clicks.get(0).clickArea);
        assertEquals(view.sharkView, clicks.get(0).clickView);
    }

    @Test
    public void stoppedViewStopsListening() {
        view.stopAnimation();
        assertFalse(sensors.hasListener(ShakeController.getInstance().detector));
        shakeOnce(12f);
        shakeOnce(-12f);
        assertTrue(clicks.isEmpty());
    }
}
