/*
 * ReplacementSpan that draws its text at a fixed size with a white to light amber linear gradient.
 * getSize measures the width at that size but reports the surrounding text's ascent and descent,
 * so the line height stays the same. draw swaps the paint's size and shader for a moment, moves
 * the baseline to match descents, and then restores both.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public final class GradientTextSpan extends ReplacementSpan {

    public final float textSize;
    public final int startColor = 0xFFFFFFFF;
    public final int endColor = 0xFFFFDFAB;
    // 1：水平渐变，其他：垂直渐变
    public final int gradientMode = 2;

    public GradientTextSpan(final float textSize) {
        this.textSize = textSize;
    }

    @Override
    public void draw(final Canvas canvas, final CharSequence text, final int start, final int end,
                     final float x, final int top, final int y, final int bottom, final Paint paint) {
        final Shader shader = paint.getShader();
        final float orgSize = paint.getTextSize();
        final Paint.FontMetricsInt metrics = paint.getFontMetricsInt();

        paint.setTextSize(textSize);
        final Paint.FontMetricsInt sizeMetrics = paint.getFontMetricsInt();
        // Aligns the resized text's descent with the original one. For example, y = 100, original
        // descent 8 and resized descent 5 give a baseline of 103.
        final int shiftY = y + metrics.descent - sizeMetrics.descent;
        final float strWidth = paint.measureText(text, start, end);

        // gradientMode is 2, so the vertical branch always applies: white at the line top fading
        // to amber at the bottom.
        final Shader textShader = gradientMode == 1
            ? new LinearGradient(
                x, shiftY, x + strWidth, shiftY, startColor, endColor, Shader.TileMode.CLAMP)
            : new LinearGradient(
                x, top, x, bottom, startColor,endColor, Shader.TileMode.CLAMP);
        paint.setShader(textShader);

        canvas.drawText(text, start, end, x, shiftY, paint);
        // The paint is shared with the rest of the text layout, so its shader and size must be put
        // back.
        paint.setShader(shader);
        paint.setTextSize(orgSize);
    }

    @Override
    public int getSize(final Paint paint, final CharSequence text, final int start,
                       final int end, final Paint.FontMetricsInt metrics) {
        // Read before setTextSize, so the reported metrics come from the original size while the
        // width is measured at textSize.
        final Paint.FontMetricsInt oldMetrics = paint.getFontMetricsInt();
        paint.setTextSize(textSize);

        if (metrics != null) {
            metrics.ascent = oldMetrics.ascent;
            metrics.descent = oldMetrics.descent;
            metrics.top = oldMetrics.top;
            metrics.bottom = oldMetrics.bottom;
        }
        return (int) paint.measureText(text, start, end);
    }

}
