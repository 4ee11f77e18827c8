/*
 * Draws a pulsing ring: a gradient-shaded band between the outer edge and an inner radius, with a
 * translucent white disc filling the inside. The inner radius is the outer radius minus
 * radiusOffset. A ValueAnimator is started on attach and again on every size change. It produces
 * values between 95% and 100% of baseRadius and hands them to RingViewUpdateListener.
 * setRadiusOffset is the public entry that stores an offset and redraws. Detaching cancels the
 * animator.
 */
package com.norvabex.sspsdk.component.interaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvabex.sspsdk.internal.RingViewUpdateListener;

/**
 * Pulsing ring view, rendered with a radial gradient on a hollow ring path.
 */
public class QyRingView extends View {
    /* ring gradient colors */
    private static final int[] ringColors = {0xA6000000, 0x4C000000, Color.WHITE};
    /* gradient stops; first stop recomputed each frame */
    private final float[] gradientStops = {0f, 0.96f, 1f};

    /* paints and path */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Paints the inner disc in white with 0xCC alpha, about 80% opaque, over the hole that the
     * ring path leaves.
     */
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path ringPath;

    /* size-related params */
    private float baseRadius;

    /* current radius offset for pulse animation */
    private float radiusOffset;

    /* animator handle */
    private ValueAnimator pulseAnimator;

    public QyRingView(Context context) {
        super(context);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint.setColor(0xCCFFFFFF);
        ringPaint.setStyle(Paint.Style.FILL);

        ringPath = new Path();
    }

    public QyRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint.setColor(0xCCFFFFFF);
        ringPaint.setStyle(Paint.Style.FILL);

        ringPath = new Path();
    }

    /**
     * invalidate schedules onDraw, which derives the inner radius from this offset, so the next
     * frame reflects the new value.
     */
    public final void setRadiusOffset(float offset) {
        radiusOffset = offset;
        invalidate();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPulse();
    }

    @Override
    protected final void onDetachedFromWindow() {
        final ValueAnimator animator = pulseAnimator;
        if (animator != null) {
            animator.cancel();
            pulseAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /* center coordinates */
        final float cx = getWidth() / 2f;
        final float cy = getHeight() / 2f;

        /* outer and inner radii */
        final float outer = Math.min(cx, cy);
        // Clamped at zero so an offset larger than the outer radius gives a full gradient disc
        // instead of a negative radius. Example: a 200x200 view has outer 100 and baseRadius 65,
        // so an offset of 61.75 to 65 puts the inner edge at 38.25 to 35.
        final float inner = Math.max(outer - radiusOffset, 0f);

        /* inner/outer ratio for gradient stop */
        final float ratio = inner / outer;
        // Starting the gradient at the inner edge keeps the dark-to-light change inside the
        // visible band; with the numbers above the stops become about 0.35 to 0.38, then 0.96,
        // then 1.
        gradientStops[0] = ratio;

        /* radial gradient across the ring */
        final RadialGradient shader = new RadialGradient(
                cx, cy, outer,
                ringColors,
                gradientStops,
                Shader.TileMode.CLAMP
        );

        // The path is reused across frames, so it must be cleared before the circles are added or
        // earlier frames' circles would pile up.
        ringPath.reset();

        /* ring body with gradient fill */
        fillPaint.setShader(shader);
        ringPath.addCircle(cx, cy, outer, Path.Direction.CW);
        // The inner circle runs the opposite way and, with EVEN_ODD fill, is left out, so only the
        // band between the two radii is painted.
        ringPath.addCircle(cx, cy, inner, Path.Direction.CCW);
        ringPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(ringPath, fillPaint);

        /* filled inner disc */
        canvas.drawCircle(cx, cy, inner, ringPaint);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // 0.325 of the shorter side is 65% of the outer radius (half the shorter side), so at full
        // offset the inner radius is 35% of the outer.
        baseRadius = Math.min(w, h) * 0.325f;
        radiusOffset = baseRadius;

        /* restart pulse animation when size changes */
        final ValueAnimator animator = pulseAnimator;
        // Stops the previous animator before startPulse replaces the field.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        startPulse();
    }

    public final void startPulse() {
        // The pulse spans 5%: for baseRadius 65 the values run 61.75 to 65 and back, 600 ms each
        // way, repeating until cancelled.
        final float min = baseRadius * 0.95f;
        final float max = baseRadius;
        pulseAnimator = ValueAnimator.ofFloat(min, max);
        pulseAnimator.setDuration(600L);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.addUpdateListener(new RingViewUpdateListener(this));
        pulseAnimator.start();
    }
}
