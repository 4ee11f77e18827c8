/*
 * Draws a refresh-style ring: a 92° arc across the top in the progress colour with a triangular
 * arrowhead at each end, then a thicker progress arc from the top in the track colour. Everything
 * goes into an offscreen layer, and the progress arc uses SRC_ATOP, so it only tints pixels
 * already covered by the arc and the arrows. setProgress clamps its value and redraws.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * 环形进度视图。
 */
public final class CircularProgressView extends SeekableView {
    /**
     * 45度的余弦值
     */
    public static final double cos45 = Math.cos(Math.toRadians(45.0));

    /**
     * 圆弧与箭头颜色。
     */
    public int progressColor = Color.WHITE;

    /**
     * 进度弧颜色。
     */
    public int trackColor = Color.GRAY;

    /**
     * 当前进度
     */
    public float progress;

    public final Paint paint = new Paint();
    public final Path path = new Path();
    public final RectF arcBounds = new RectF();
    public final PorterDuffXfermode clipXfermode =
            new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    public CircularProgressView(Context context) {
        super(context);
    }

    @Override
    public final void setDimensions(int progressColor, int trackColor) {
        this.progressColor = progressColor;
        this.trackColor = trackColor;
    }

    @Override
    public final void setProgress(float progress) {
        // Clamped to -1..1. The sign sets the direction because the sweep is progress × 60°; for
        // example, -0.5 sweeps 30° counter-clockwise from the top.
        this.progress =
                Math.max(-1.0f, Math.min(1.0f, progress));
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // The stroke is 7.8% of the shorter side. A 100×100 view gives a stroke of 7, a radius of
        // 93/2 = 46 and a left/top offset of (93 - 92 + 7) / 2 = 4, so the arc box spans 4..96.
        int strokeWidth = (int) (0.078 * Math.min(viewWidth, viewHeight));

        int circleWidth = viewWidth - strokeWidth;
        int circleHeight = viewHeight - strokeWidth;

        int circleSize = Math.min(circleWidth, circleHeight) / 2;

        int newLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);

        int circleLeft = (circleWidth - (2 * circleSize) + strokeWidth) / 2;
        int circleTop = (circleHeight - (2 * circleSize) + strokeWidth) / 2;
        double arrowSide = strokeWidth * cos45;
        double arrowHeight = Math.sqrt(3.0) * strokeWidth * cos45;

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        arcBounds.set(circleLeft, circleTop,
                circleLeft + 2 * circleSize, circleTop + 2 * circleSize);
        // Angles start at 3 o'clock and run clockwise, so 224° plus 92° covers 224..316°, centred
        // on the top at 270°.
        canvas.drawArc(arcBounds, 224, 92, false, paint);

        paint.setStyle(Paint.Style.FILL);
        // 画旁边箭头
        double arrowRootX = circleLeft + circleSize * (1 + cos45);
        double arrowRootY = circleTop + circleSize * (1 - cos45);

        path.reset();
        path.moveTo((float) (arrowRootX + arrowSide), (float) (arrowRootY - arrowSide));
        path.lineTo((float) (arrowRootX + arrowHeight), (float) (arrowRootY + arrowHeight));
        path.lineTo((float) (arrowRootX - arrowSide), (float) (arrowRootY + arrowSide));
        path.close();

        canvas.drawPath(path, paint);

        paint.setStyle(Paint.Style.FILL);
        // 画 另一侧箭头
        arrowRootX = circleLeft + circleSize * (1 - cos45);
        arrowRootY = circleTop + circleSize * (1 - cos45);

        path.reset();
        path.moveTo((float) (arrowRootX - arrowSide), (float) (arrowRootY - arrowSide));
        path.lineTo((float) (arrowRootX - arrowHeight), (float) (arrowRootY + arrowHeight));
        path.lineTo((float) (arrowRootX + arrowSide), (float) (arrowRootY + arrowSide));
        path.close();

        canvas.drawPath(path, paint);

        // 画进度
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(trackColor);
        paint.setAntiAlias(true);
        paint.setXfermode(clipXfermode);
        // The doubled width makes the progress stroke cover the full ring thickness. SRC_ATOP
        // drops whatever lands outside existing pixels, including any sweep beyond the 92° arc.
        paint.setStrokeWidth(2 * strokeWidth);

        canvas.drawArc(arcBounds, 270, progress * 60.0f, false, paint);

        paint.setXfermode(null);
        canvas.restoreToCount(newLayer);
    }
}
