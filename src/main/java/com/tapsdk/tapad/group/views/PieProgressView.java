/*
 * Square countdown overlay that darkens its whole area and cuts a 56dp circle out of the middle.
 * Inside that hole it draws a dark pie of 46dp whose size follows progress. When paused is set, it
 * draws a dark disc instead, with a cleared ring for the remaining part and two cleared pause
 * bars. setProgress stores the inverted value, clears paused and redraws, so the pie shrinks as
 * progress grows.
 */
package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PieProgressView extends View {
    public final RectF bounds = new RectF();
    public final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * This is the share still to count down, 0 to 100, after the inversion in setProgress; the
     * starting value of 100 draws a full disc.
     */
    public int progress = 100;
    /**
     * Only setProgress resets this to false here, so any true value comes from outside this class.
     */
    public final AtomicBoolean paused = new AtomicBoolean(false);
    public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();

    public PieProgressView(Context context) {
        super(context);
    }

    public PieProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PieProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;
        // The hole is a 56dp diameter, so the radius is 28dp.
        float overlayRadius = UIUtils.dp2px(getContext(), 56f) / 2.0f;

        // For example, progress 25 gives a sweep of 90 degrees.
        float sweepAngle = (progress * 1.0f / 100) * 360f;

        // 获取父布局
        View parent = (View) getParent();
        float cornerRadius = 0;
        // A 16dp corner radius is used only when the parent's background is a GradientDrawable, so
        // the overlay follows the parent's rounded shape; otherwise the corners stay square.
        if (parent != null && parent.getBackground() instanceof GradientDrawable) {
            cornerRadius = UIUtils.dp2px(getContext(), 16f);
        }

        // 构建圆角矩形 path 用于裁剪
        clipPath.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);

        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(Color.parseColor("#B3000000"));
        overlayPaint.setStyle(Paint.Style.FILL);

        // 用于抠图的 Paint
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // The offscreen layer makes the CLEAR paint erase only the overlay drawn in this layer,
        // which leaves a transparent hole over the content behind the view.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // 填充整个区域的半透明背景
        canvas.drawRect(0, 0, getWidth(), getHeight(), overlayPaint);

        // 扣掉中间圆心区域
        canvas.drawCircle(cx, cy, overlayRadius, clearPaint);

        // 绘制进度或暂停状态
        float progressRadius = UIUtils.dp2px(getContext(), 46f) / 2.0f;
        bounds.set(cx - progressRadius, cy - progressRadius, cx + progressRadius, cy + progressRadius);

        if (!paused.get()) {
            overlayPaint.setStyle(Paint.Style.FILL);
            // The negative sweep runs counterclockwise from 12 o'clock; with progress 25 it covers
            // a quarter of the circle.
            canvas.drawArc(bounds, -90, 0 - sweepAngle, true, overlayPaint);
        } else {
            overlayPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, progressRadius, overlayPaint);

            clearPaint.setStyle(Paint.Style.STROKE);
            clearPaint.setStrokeWidth(UIUtils.dp2px(getContext(), 8));
            // This clears an 8dp ring over the 360 - sweepAngle part; with a sweep of 90 it clears
            // 270 degrees.
            canvas.drawArc(bounds, -90, 360 - sweepAngle, false, clearPaint);

            clearPaint.setStyle(Paint.Style.FILL);
            float width = UIUtils.dp2px(getContext(), 4);
            float height = UIUtils.dp2px(getContext(), 14);
            float gap = UIUtils.dp2px(getContext(), 4);

            // The two 4dp-wide bars sit on either side of a 4dp central gap, and each bar is 14dp
            // tall.
            float left = cx - gap / 2;
            float top = cy - height / 2;
            float right = cx + gap / 2;
            float bottom = cy + height / 2;

            canvas.drawRect(left - width, top, left, bottom, clearPaint);
            canvas.drawRect(right, top, right + width, bottom, clearPaint);
        }

        // The xfermode is removed so later uses of clearPaint draw normally.
        clearPaint.setXfermode(null);
        // The layer is restored first so it is composited inside the rounded clip, and only then
        // is the clip popped.
        canvas.restoreToCount(saveCount);
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view stays square at the smaller of the two spec sizes, whatever the measure mode.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    public void setProgress(int progress) {
        this.paused.compareAndSet(true, false);
        // 倒过来展示进度
        this.progress = 100 - Math.min(100, Math.max(0, progress));
        invalidate();
    }
}
