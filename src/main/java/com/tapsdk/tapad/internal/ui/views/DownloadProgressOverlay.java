package com.tapsdk.tapad.internal.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Darkens the part of its area that the download has not reached yet (progress 0..1, left to
 * right).
 */
public class DownloadProgressOverlay extends View {
    public float progress;
    public Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean animating = new AtomicBoolean(false);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DownloadProgressOverlay(Context context) {
        super(context);
        paint.setColor(0x80000000);
    }

    public void updateProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, 1f));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(getWidth() * progress, 0, getWidth(), getHeight(), paint);
    }
}
