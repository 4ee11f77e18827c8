/*
 * A custom view that draws a horizontal progress bar with milestone markers. onDraw paints a track
 * across the full width and a darker bar up to the current progress. It then draws one circle per
 * threshold at that fraction of the width, with a rocket image on it and a label below: "+N%" once
 * progress reaches the threshold, otherwise "惊喜掉落". setProgress clamps a percent and redraws the
 * view. setMilestones parses a "30:4;50:8" string into the thresholds and labels but does not
 * redraw, so new markers appear on the next draw. The default markers sit at 0.3 and 0.7.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norvabex.sspsdk.R;

import java.util.ArrayList;
import java.util.List;

public class QyEnergyProgressBar extends View {

    // 轨迹区域
    private final RectF barRect = new RectF();
    // 当前进度（取值范围[0-1]）
    private float progress = 0f;

    // 轨迹背景颜色
    private final int trackColor = Color.parseColor("#FFD98C");
    private Paint trackPaint;

    // 轨迹进度颜色
    private final int progressColor = Color.parseColor("#663800");
    private Paint progressPaint;

    // 圆心图片
    private Drawable rocketDrawable;

    // 大圆-半径
    private final float circleRadius = 20f;
    private Paint circlePaint;
    private Paint textPaint;
    // 大圆-文字大小
    private final float textSize = 24f;

    // 各个点的阈值和对应文字
    private float[] thresholds = {0.3f, 0.7f};
    /**
     * Parallel to thresholds: labels[i] belongs to thresholds[i], and setMilestones always
     * rebuilds both to the same length.
     */
    private String[] labels = {"+4%", "+8%"};

    public QyEnergyProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public QyEnergyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null); // 兼容阴影

        // 轨道
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);
        // The track casts a soft shadow, blurred 6 px and offset 2 px downward.
        trackPaint.setShadowLayer(6f, 0f, 2f, 0x33000000);

        // 进度
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 绘制文字
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);

        // 绘制图片
        rocketDrawable = ContextCompat.getDrawable(getContext(), R.drawable.qy_lg_rocket_2x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        float centerY = height / 2f;

        // With a radius of 20 this gives 24 px, so the rocket sits inside the 40 px circle.
        int rocketSize = (int)(circleRadius*1.2f);

        // 绘制整个轨道区域：高度=半径
        barRect.set(0, centerY - circleRadius /2, width, centerY + circleRadius /2);
        Path roundedPath = new Path();
        // Corners run top-left, top-right, bottom-right, bottom-left, so only the left end is
        // rounded, by 10 px, and the right end stays square.
        float[] radii = {
                circleRadius /2, circleRadius /2,
                0f, 0f,
                0f, 0f,
                circleRadius /2, circleRadius /2
        };
        roundedPath.addRoundRect(barRect, radii, Path.Direction.CW);
        canvas.drawPath(roundedPath, trackPaint);

        // 绘制进度（起点到当前进度），高度=半径
        barRect.set(0, centerY - circleRadius /2, progress * width, centerY + circleRadius /2);
        Path progressPath = new Path();
        // 进度区域的圆角半径必须<=轨迹区域的圆角半径
        float progressRadius = Math.min(progress * width, circleRadius /2);
        // Below full, all four corners are rounded so the leading edge looks rounded. At exactly
        // 1.0, which setProgress gives for any percent of 100 or more, the right corners go square
        // to match the track.
        float[] progressRadii = progress != 1.0f
                ? new float[]{
                        progressRadius, progressRadius,
                        progressRadius, progressRadius,
                        progressRadius, progressRadius,
                        progressRadius, progressRadius
                }
                : new float[]{
                        progressRadius, progressRadius,
                        0f, 0f,
                        0f, 0f,
                        progressRadius, progressRadius
                };
        progressPath.addRoundRect(barRect, progressRadii, Path.Direction.CW);
        canvas.drawPath(progressPath, progressPaint);

        // 绘制多个圆点
        for (int i = 0; i < thresholds.length; i++) {
            float x = width * thresholds[i];
            // The comparison is inclusive, so progress 0.3 already reaches a 0.3 threshold and
            // shows its label.
            boolean reached = progress >= thresholds[i];

            circlePaint.setColor(reached ? progressColor : trackColor);
            canvas.drawCircle(x, centerY, circleRadius, circlePaint);

            if (rocketDrawable != null) {
                int left = (int) (x - rocketSize / 2f);
                int top = (int) (centerY - rocketSize / 2f);
                int right = left + rocketSize;
                int bottom = top + rocketSize;
                rocketDrawable.setBounds(left, top, right, bottom);
                rocketDrawable.draw(canvas);
            }

            // With radius 20 and text size 24, the baseline sits 54 px below the centre, clear of
            // the circle's bottom edge at 20 px.
            float circleTextY = centerY + circleRadius * 1.5f + textSize; // 文字在圆点下方
            canvas.drawText(reached ? labels[i] : "惊喜掉落", x, circleTextY, textPaint);
        }
    }

    public void setProgress(int percent) {
        // The percent is clamped to 0..100 before scaling, so 150 gives 1.0 and -5 gives 0.
        // Integer input means progress moves in steps of 0.01.
        this.progress = Math.max(0, Math.min(100, percent)) / 100f;
        invalidate();
    }

    /**
     * 解析格式 "30:4;50:8" 转换为 阈值和标签
     */
    public void setMilestones(String intervals) {
        // Null or empty input keeps the current milestones.
        if (intervals == null || intervals.isEmpty()) {
            return;
        }

        String[] parts = intervals.split(";");

        List<Float> thresholdList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();

        for (String part : parts) {
            // Only items with exactly one colon are used, so "30" or "30:4:5" is skipped.
            String[] pair = part.split(":");
            if (pair.length != 2) {
                continue;
            }

            try {
                // Only the threshold is parsed as a number: "30:4" gives 0.3 with "+4%", while
                // "30:x" gives "+x%". If parsing fails, neither list is touched, so the two lists
                // stay aligned.
                float threshold = Float.parseFloat(pair[0].trim()) / 100f;  // 百分比转换为浮点
                String label = "+" + pair[1].trim() + "%";
                thresholdList.add(threshold);
                labelList.add(label);
            } catch (NumberFormatException e) {
                // 忽略解析失败的项
            }
        }

        // 转换为数组
        this.thresholds = new float[thresholdList.size()];
        // If no item was valid, both arrays end up empty and no markers are drawn. Nothing calls
        // invalidate here, so the change shows on the next redraw.
        this.labels = new String[labelList.size()];
        for (int i = 0; i < thresholdList.size(); i++) {
            this.thresholds[i] = thresholdList.get(i);
            this.labels[i] = labelList.get(i);
        }
    }
}
