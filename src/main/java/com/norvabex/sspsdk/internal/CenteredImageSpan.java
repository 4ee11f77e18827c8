/*
 * Centres an inline drawable vertically on the text's ascent-to-descent box, while the line height
 * stays set by the font rather than by the image.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 自定义 ImageSpan：修正文本和图片对齐的问题
 */
public final class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(
            Canvas canvas, CharSequence text,
            int start, int end,
            float x, int top, int y, int bottom,
            Paint paint
    ) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Worked example: ascent -20, descent 5 and drawable bounds 0..15 give y + (5 - 15) - (25
        // - 15) / 2 = y - 15. The image then spans y-15 to y, and its centre matches the text
        // centre at y - 7.5.
        int translateY = fontMetrics.descent - drawable.getBounds().bottom;
        int centerY = (fontMetrics.descent - fontMetrics.ascent - drawable.getBounds().height()) / 2;
        translateY = y + translateY - centerY;
        canvas.translate(x, translateY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(
            Paint paint, CharSequence text,
            int start, int end,
            Paint.FontMetricsInt fontMetricsInt
    ) {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        // Copying the paint's metrics keeps the image's height from enlarging the line. The span's
        // advance width is the drawable's right bound.
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fontMetricsInt1 = paint.getFontMetricsInt();
            fontMetricsInt.ascent = fontMetricsInt1.ascent;
            fontMetricsInt.descent = fontMetricsInt1.descent;
            fontMetricsInt.top = fontMetricsInt1.top;
            fontMetricsInt.bottom = fontMetricsInt1.bottom;
        }
        return bounds.right;
    }
}
