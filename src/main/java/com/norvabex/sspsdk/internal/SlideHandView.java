/*
 * Draws an animated slide hint: a hand bitmap moves along a dashed white track while red fills the
 * covered part. It slides left to right when rotation is 0 and bottom to top otherwise. onStart
 * only sets a flag, and the looping animator is started by the next onLayout, at most once until
 * onStop cancels it and clears layoutStarted. onLayout sizes the animator range to the same track
 * length that onDraw uses.
 */
package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SlideHandView extends View implements ActionCallback {
    public static final double ARROW_ANGLE = Math.toRadians(30.0d);
    public final Bitmap handBitmap;
    public final AtomicBoolean layoutStarted = new AtomicBoolean(false);
    public final ValueAnimator animator;
    public final DashPathEffect dashEffect;
    public final Matrix matrix;
    public final Paint paint;
    /**
     * 0 selects the horizontal layout in onDraw and onLayout; any other value selects the vertical
     * one.
     */
    public float rotation = 0.0f;
    public final PorterDuffXfermode xfermode;
    public boolean animating = false;
    public int slideDistance = 0;

    public SlideHandView(Context context) {
        super(context, null, 0);
        TypedArray attributes = context.obtainStyledAttributes(null, R.styleable.qy_slide_view);
        try {
            this.rotation = attributes.getFloat(R.styleable.qy_slide_view_qy_rotation, 0.0f);
        } finally {
            attributes.recycle();
        }
        Paint paint2 = new Paint();
        this.paint = paint2;
        paint2.setColor(-65536);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeWidth(20.0f);
        paint2.setAntiAlias(true);
        this.matrix = new Matrix();
        // SRC_ATOP paints only where the layer already has pixels, so the red rectangle in onDraw
        // colours the arrow and dashes without filling the gaps.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        this.xfermode = porterDuffXfermode;
        this.dashEffect = new DashPathEffect(new float[]{32.0f, 15.0f}, 0.0f);
        this.handBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qy_lg_hand_click);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        this.animator = valueAnimator;
        valueAnimator.setDuration(1500);
        // -1 is ValueAnimator.INFINITE, so each 1.5 s sweep repeats until onStop cancels it.
        valueAnimator.setRepeatCount(-1);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new IntAnimatorListener(this));
    }

    @Override // com.norvabex.sspsdk.internal.ActionCallback
    public final void onStart() {
        // Only marks the animation as wanted; it begins on the next onLayout, so a call after the
        // last layout pass waits for another layout.
        this.animating = true;
    }

    @Override // com.norvabex.sspsdk.internal.ActionCallback
    public final void onStop() {
        this.animating = false;
        this.animator.cancel();
        this.layoutStarted.set(false);
    }

    /**
     * Stores the value without calling View.setRotation, so the view itself is not rotated; the
     * value only switches between horizontal and vertical drawing.
     */
    @Override
    public final void setRotation(float f) {
        this.rotation = f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.handBitmap.getWidth();
        int height = this.handBitmap.getHeight();
        int width2 = getWidth() - 10;
        // Uniform scale that fits the bitmap into width2 by height: a 100x200 bitmap in a 210x300
        // view gives min(200/100, 300/200) = 1.5.
        float min = Math.min(((float) width2) / ((float) width), ((float) getHeight()) / ((float) height));
        // Reset every frame because scale and translation are appended with post calls and would
        // otherwise pile up across frames.
        this.matrix.reset();
        this.matrix.postScale(min, min);
        // Offscreen layer, so the SRC_ATOP rectangle blends only with this view's own strokes, not
        // with what lies behind the view.
        int saveLayer = canvas.saveLayer(null, null, 31);
        if (this.rotation == 0.0f) {
            // Horizontal slide: arrow head, dashed track and the filled progress area
            int height2 = getHeight() / 5;
            this.paint.setColor(-1);
            float cos = (float) (Math.cos(ARROW_ANGLE) * 50.0d);
            float sin = (float) (50.0d * Math.sin(ARROW_ANGLE));
            float f = (float) height2;
            canvas.drawLine(((float) width2) - cos, f - sin, (float) width2, 4.5f + f, this.paint);
            canvas.drawLine(((float) width2) - cos, f + sin, (float) width2, f - 4.5f, this.paint);
            this.paint.setPathEffect(this.dashEffect);
            canvas.drawLine(0.0f, f, (float) width2, f, this.paint);
            this.paint.setPathEffect(null);
            this.paint.setColor(ContextCompat.getColor(getContext(), R.color.qy_btn_color_red));
            this.paint.setXfermode(this.xfermode);
            // A height of height2 + 50 reaches past the lower arrow stroke, which ends 25 px under
            // the track, so everything left of slideDistance turns red.
            canvas.drawRect(0.0f, 0.0f, (float) this.slideDistance, (float) (height2 + 50), this.paint);
            this.paint.setXfermode(null);
            this.matrix.postTranslate((float) this.slideDistance, (((float) getHeight()) / 2.0f) - ((min * ((float) height)) / 2.0f));
            canvas.drawBitmap(this.handBitmap, this.matrix, null);
        } else {
            // Vertical slide: dashed track and the progress line from the bottom
            int width3 = width2 / 10;
            int width4 = width2 / 5;
            this.paint.setColor(-1);
            this.paint.setPathEffect(this.dashEffect);
            float f2 = (float) width3;
            canvas.drawLine(f2, (float) getHeight(), f2, 0.0f, this.paint);
            this.paint.setPathEffect(null);
            this.paint.setColor(ContextCompat.getColor(getContext(), R.color.qy_btn_color_red));
            // Red line from the bottom up to getHeight() - slideDistance + width4; with height
            // 300, width2 100 and slideDistance 120 it runs from y 300 to y 200.
            canvas.drawLine(f2, (float) getHeight(), f2, (float) ((getHeight() - this.slideDistance) + width4), this.paint);
            this.matrix.postTranslate((((float) width2) / 2.0f) - ((min * ((float) width)) / 2.0f), (float) (getHeight() - this.slideDistance));
            canvas.drawBitmap(this.handBitmap, this.matrix, null);
        }
        canvas.restoreToCount(saveLayer);
    }

    @Override
    public final void onLayout(boolean z, int i, int i2, int i3, int i4) {
        super.onLayout(z, i, i2, i3, i4);
        // compareAndSet starts the animator once per onStart; later layouts while it runs leave it
        // alone.
        if (this.animating && this.layoutStarted.compareAndSet(false, true)) {
            if (this.rotation == 0.0f) {
                this.animator.setIntValues(0, getWidth() - 10);
            } else {
                // The range passes the height by width/5, so at its end the hand's top edge sits
                // width/5 above the view.
                this.animator.setIntValues(0, getHeight() + (getWidth() / 5));
            }
            this.animator.start();
        }
    }
}
