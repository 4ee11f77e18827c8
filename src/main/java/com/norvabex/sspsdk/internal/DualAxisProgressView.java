package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Twist progress as a plain bar: the track in trackColor, the part done in progressColor.
 */
public final class DualAxisProgressView extends SeekableView {
    public int progressColor = Color.WHITE;
    public int trackColor = Color.GRAY;
    public float progress;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DualAxisProgressView(Context context) {
        super(context);
    }

    @Override
    public final void setDimensions(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
    }

    @Override
    public final void setProgress(float progress) {
        this.progress = Math.max(0.0f, Math.min(1.0f, Math.abs(progress)));
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = getHeight() * 0.1f;
        float top = getHeight() - barHeight;
        paint.setColor(trackColor);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, top, getWidth() * progress, getHeight(), paint);
    }
}
