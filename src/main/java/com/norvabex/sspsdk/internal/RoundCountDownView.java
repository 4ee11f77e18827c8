/*
 * Text view that draws a rounded background and a border that grows with progress, for countdowns.
 * onLayout builds the border path and measures its length; onDraw fills the background and strokes
 * only the part of that path given by progress, which runs from 0 (no border) to 1 (full border).
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

/**
 * 圆角进度倒计时view
 */
public final class RoundCountDownView extends AppCompatTextView {
    public float cornerRadius = 80.0f;
    public float borderWidth = 4.0f;
    public int backgroundColor = 0x4d1e1e1e;
    public int borderColor = 0xb3ffffff;

    // 进度
    public float progress = 0.0f;

    public final RectF rect = new RectF();
    // 路径
    public final Path arcPath = new Path();
    // 边线路径
    public final Path borderPath = new Path();
    // 路径测量
    public final PathMeasure pathMeasure = new PathMeasure();
    // 路径长度
    public float pathLength = 0f;

    // 边线笔刷
    public final Paint borderPaint = new Paint();
    // 背景笔刷
    public final Paint fillPaint = new Paint();

    public RoundCountDownView(Context context) {
        super(context, null);
        // There is no AttributeSet, so only theme-level values or the fallbacks below apply.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.qy_round_count_down_view);
        try {
            backgroundColor = typedArray.getColor(R.styleable.qy_round_count_down_view_qy_background_color, backgroundColor);
            borderColor = typedArray.getColor(R.styleable.qy_round_count_down_view_qy_border_color, ContextCompat.getColor(context, R.color.qy_text_color_white_70alpha));
            // The fallbacks of 20 and 2 pixels replace the 80 and 4 field initialisers whenever no
            // theme value is set.
            cornerRadius = typedArray.getDimensionPixelSize(R.styleable.qy_round_count_down_view_qy_radius, 20 );
            borderWidth = typedArray.getDimensionPixelSize(R.styleable.qy_round_count_down_view_qy_border_width, 2);
        } finally {
            typedArray.recycle();
        }

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);//抗锯齿
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);//抗锯齿
        fillPaint.setColor(backgroundColor);

        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTextColor(Color.WHITE);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // 绘制底色
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);

        arcPath.reset();
        // 绘制进度
        pathMeasure.getSegment(pathLength * (1f - progress), pathLength, arcPath, true);
        canvas.drawPath(arcPath, borderPaint);
        // Called last so the text is drawn over the background and the border.
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Inset by the stroke width so the border is not clipped at the view edges.
        rect.set(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth);
        borderPath.reset();
        borderPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Closed measurement makes the length cover the whole loop, including the closing segment.
        pathMeasure.setPath(borderPath, true);
        pathLength = pathMeasure.getLength();
    }
}
