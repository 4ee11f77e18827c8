/*
 * Wobbles an image between ±15° and registers its callback with ShakeController only while two
 * flags both hold. The running flag is set by onStart and onStop from ActionCallback. The visible
 * flag is set by SharkVisibilityListener through the DelayedTask monitor. Whichever flag turns
 * true second starts the loop, because onStart checks visible and resumeRotation checks running.
 * Every stop path removes the pending SharkRotateTask from the main-thread handler and unregisters
 * the callback. Attaching, or gaining focus in a visible window, starts the monitor; detaching or
 * losing focus stops everything.
 */
package com.norvabex.sspsdk.component.interaction;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.internal.ActionCallback;
import com.norvabex.sspsdk.internal.DelayedTask;
import com.norvabex.sspsdk.internal.BaseInteraction;
import com.norvabex.sspsdk.internal.ShakeController;

/**
 * Shake interaction view that wobbles its icon while started and visible.
 */
public class QySharkView extends AppCompatImageView implements ActionCallback {

    /**
     * Written by SharkVisibilityListener and read by onStart.
     */
    boolean visible = false;
    final Handler handler = new Handler(Looper.getMainLooper());
    private final ShakeController scheduler;
    private BaseInteraction callback;
    private boolean running = false;
    private DelayedTask visibilityMonitor;
    /**
     * Direction of the next wobble, flipped by SharkRotateTask on each run.
     */
    boolean clockwise = true;
    private final SharkRotateTask rotateTask = new SharkRotateTask(this);

    private final SharkVisibilityListener visibilityListener = new SharkVisibilityListener(this);

    public QySharkView(Context context) {
        this(context, null);
    }

    public QySharkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QySharkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.scheduler = ShakeController.getInstance();
    }

    public final void setCircleBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(getResources().getColor(R.color.qy_text_color_black_60alpha));
        setBackground(drawable);
    }

    public final void setCallback(BaseInteraction callback) {
        this.callback = callback;
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created once and reused, so repeated attach or focus events restart the same monitor
        // instead of making new ones.
        if (visibilityMonitor == null) {
            visibilityMonitor = new DelayedTask(this, 0.01f, 200L);
        }
        visibilityMonitor.start(visibilityListener);
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The rotate task reposts itself, so removing it from the handler is what ends the wobble
        // loop.
        handler.removeCallbacks(rotateTask);
        scheduler.unregister(callback);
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
                visibilityMonitor = new DelayedTask(this, 0.01f, 200L);
            }
            visibilityMonitor.start(visibilityListener);
        } else {
            handler.removeCallbacks(rotateTask);
            scheduler.unregister(callback);
            DelayedTask monitor = visibilityMonitor;
            if (monitor != null) {
                monitor.stop();
            }
        }
    }

    /**
     * Writes straight into the controller's fields: frequency goes to windowMillis, amplitude to
     * threshold, and decay to requiredCount. decay is raised to at least 1, so a value of 0 or
     * less still requires one hit.
     */
    public final void setWobbleParams(int frequency, float amplitude, int decay) {
        ShakeController detector = scheduler;
        detector.windowMillis = frequency;
        detector.requiredCount = Math.max(decay, 1);
        detector.threshold = amplitude;
    }

    @Override
    public final void onStart() {
        running = true;
        if (visible) {
            // A zero delay still posts to the main looper, so the first wobble runs on a later
            // pass rather than inside this call.
            handler.postDelayed(rotateTask, 0L);
            scheduler.register(callback);
        }
    }

    @Override
    public final void onStop() {
        running = false;
        handler.removeCallbacks(rotateTask);
        scheduler.unregister(callback);
    }

    static void resumeRotation(QySharkView view) {
        if (view.running) {
            view.handler.postDelayed(view.rotateTask, 0L);
            view.scheduler.register(view.callback);
        }
    }

    static void stopRotation(QySharkView view) {
        view.handler.removeCallbacks(view.rotateTask);
        view.scheduler.unregister(view.callback);
    }
}
