/*
 * Shows a progress view with a rocking phone icon and turns device rotation, measured by the
 * gyroscope through TwistSensorListener, into progress. When the accumulated angle reaches
 * sensitivity degrees, the listener stops the view and invokes callback. setMode builds the child
 * views and fetches the sensor, so it must run before the view is laid out or started. Listening
 * needs both active, set by onStart and onStop, and visible, set by TwistVisibilityListener.
 * onStart checks visible, and startListening checks active. Every stop path cancels the icon
 * animator and unregisters the sensor listener.
 */
package com.norvabex.sspsdk.component.interaction;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.ActionCallback;
import com.norvabex.sspsdk.internal.CircularProgressView;
import com.norvabex.sspsdk.internal.DelayedTask;
import com.norvabex.sspsdk.internal.DualAxisProgressView;
import com.norvabex.sspsdk.internal.SdkContext;
import com.norvabex.sspsdk.internal.SeekableView;
import com.norvabex.sspsdk.internal.VoidCallback;

/**
 * Twist-style interaction view.
 */
public class QyTwistView extends ConstraintLayout implements ActionCallback {

    private ObjectAnimator rotationAnimator;
    private SensorManager sensorManager;
    /**
     * Package-private so TwistSensorListener can push progress into it.
     */
    SeekableView progressView;
    private Sensor gyroSensor;
    private ImageView phoneIcon;
    VoidCallback callback;

    private final TwistSensorListener sensorListener = new TwistSensorListener(this);
    private boolean listening = false;
    private boolean active = false;
    boolean visible = false;
    /**
     * 1 selects the circular, Z-axis-only view; any other value selects the dual-axis view, where
     * the Y axis also counts.
     */
    int mode = 1;
    /**
     * Degrees of accumulated rotation that count as full progress; with the default 40, a 20°
     * twist gives progress 0.5.
     */
    int sensitivity = 40;

    private int color = 0xFF888888;
    private int coverColor = 0xFFFFFFFF;

    private DelayedTask visibilityMonitor;
    private final TwistVisibilityListener visibilityListener;

    public QyTwistView(Context context) {
        this(context, null);
    }

    public QyTwistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyTwistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        visibilityListener = new TwistVisibilityListener(this);

        // Attributes override the gray and white defaults, and recycle in finally releases the
        // TypedArray even if reading throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qy_twist_view);
        try {
            color = typedArray.getColor(R.styleable.qy_twist_view_qy_color, 0xFF888888);
            coverColor = typedArray.getColor(R.styleable.qy_twist_view_qy_cover_color, 0xFFFFFFFF);
        } finally {
            typedArray.recycle();
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            progressView = new CircularProgressView(getContext());
        } else {
            progressView = new DualAxisProgressView(getContext());
        }
        progressView.setId(R.id.qy_twist_progress);
        progressView.setDimensions(color, coverColor);

        // Zero width and height mean match constraints. The 1:1 ratio therefore sizes a square
        // that fits the parent, and the four parent constraints centre it.
        LayoutParams progressParams = new LayoutParams(0, 0);
        progressParams.dimensionRatio = "1:1";
        progressParams.topToTop = LayoutParams.PARENT_ID;
        progressParams.bottomToBottom = LayoutParams.PARENT_ID;
        progressParams.leftToLeft = LayoutParams.PARENT_ID;
        progressParams.rightToRight = LayoutParams.PARENT_ID;
        addView(progressView, progressParams);

        phoneIcon = new ImageView(getContext());
        phoneIcon.setImageResource(R.drawable.qy_lg_phone);
        phoneIcon.setId(R.id.qy_twist_phone_icon);

        LayoutParams iconParams = new LayoutParams(0, 0);
        iconParams.dimensionRatio = "4:6";
        // Pinning the icon to the progress view's top, left and right centres it horizontally;
        // onLayout then sets its real size and top margin.
        iconParams.topToTop = R.id.qy_twist_progress;
        iconParams.leftToLeft = R.id.qy_twist_progress;
        iconParams.rightToRight = R.id.qy_twist_progress;
        addView(phoneIcon, iconParams);

        // Uses the SDK's application context rather than the view's; gyroSensor is the default
        // gyroscope the system reports.
        sensorManager = (SensorManager) SdkContext.appContext.getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public final void setCallback(VoidCallback callback) {
        this.callback = callback;
    }

    public final void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (visibilityMonitor == null) {
            // Created once and reused across attach and focus events.
            visibilityMonitor = new DelayedTask(this, 1.0f, 200L);
        }
        visibilityMonitor.start(visibilityListener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only while listening is there an animator and a registered sensor to release; onStop,
        // onWindowFocusChanged and stopListening repeat this same teardown.
        if (listening) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                // Nulling the animator makes the next startListening build a fresh one.
                rotationAnimator = null;
            }
            sensorManager.unregisterListener(sensorListener);
            listening = false;
        }
        DelayedTask monitor = visibilityMonitor;
        if (monitor != null) {
            monitor.stop();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && getWindowVisibility() == VISIBLE) {
            if (visibilityMonitor == null) {
                visibilityMonitor = new DelayedTask(this, 1.0f, 200L);
            }
            visibilityMonitor.start(visibilityListener);
        } else {
            if (listening) {
                if (rotationAnimator != null) {
                    rotationAnimator.cancel();
                    rotationAnimator = null;
                }
                sensorManager.unregisterListener(sensorListener);
                listening = false;
            }
            DelayedTask monitor = visibilityMonitor;
            if (monitor != null) {
                monitor.stop();
            }
        }
    }

    @Override
    public final void onStart() {
        active = true;
        if (visible) {
            startListening();
        }
    }

    @Override
    public final void onStop() {
        // Clearing active also blocks later visibility events from restarting listening until
        // onStart runs again; TwistSensorListener calls this method when the twist completes.
        active = false;
        if (listening) {
            if (rotationAnimator != null) {
                rotationAnimator.cancel();
                rotationAnimator = null;
            }
            sensorManager.unregisterListener(sensorListener);
            listening = false;
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LayoutParams iconParams = (LayoutParams) phoneIcon.getLayoutParams();
        // The icon is sized from the progress view's measured width: for 200 px the top margin is
        // 60, the width 80 and the height 120, so the icon spans 60 to 180 vertically.
        double size = progressView.getMeasuredWidth();
        iconParams.setMargins(0, (int) (0.3 * size), 0, 0);
        iconParams.width = (int) (0.4 * size);
        iconParams.height = (int) (size * 0.6);
        phoneIcon.setLayoutParams(iconParams);
    }

    final void startListening() {
        // These guards keep the sensor from being registered twice and keep listening off until
        // onStart has run.
        if (!active) {
            return;
        }
        if (listening) {
            return;
        }

        // Fresh accumulators make each session start at zero progress. A negative lastTimestamp
        // tells the listener to use the next event only as its baseline.
        sensorListener.accumulatedZ = 0f;
        sensorListener.accumulatedY = 0f;
        sensorListener.lastTimestamp = -1f;

        // The icon rocks from -30° to 30° and back, 500 ms each way, until cancelled; an existing
        // animator is reused and started only if it is idle.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(
                    phoneIcon,
                    View.ROTATION,
                    -30f,
                    30f
            );
            rotationAnimator.setDuration(500);
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotationAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        if (!rotationAnimator.isRunning()) {
            rotationAnimator.start();
        }

        sensorManager.registerListener(sensorListener, gyroSensor, SensorManager.SENSOR_DELAY_UI);
        listening = true;
    }

    /**
     * Called by TwistVisibilityListener when the view is hidden. It leaves active untouched, so
     * becoming visible again resumes listening.
     */
    static void stopListening(QyTwistView view) {
        if (view.listening) {
            if (view.rotationAnimator != null) {
                view.rotationAnimator.cancel();
                view.rotationAnimator = null;
            }
            view.sensorManager.unregisterListener(view.sensorListener);
            view.listening = false;
        }
    }
}
