/*
 * Draws a countdown badge for a reward ad entirely in onDraw, without child views. update() stores
 * the progress, the seconds left and whether the reward can be claimed, then sets an accessibility
 * description and requests a redraw. It also asks for a new layout when the claim state or the
 * second count changes. onDraw chooses one of three looks. Variant B before the claim shows only a
 * progress ring around the icon. The other looks use a left-rounded half-pill with a white
 * outline, the icon, and either the seconds text or the claim label. getContentWidth, getMinHeight
 * and getTotalWidth report the sizes that drawing expects, and they share textPaint with onDraw,
 * which re-applies every text setting before it draws.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.tapsdk.tapad.group.utils.UIUtils;

public final class CountdownRewardView extends FrameLayout {
    public static final int tealColor = Color.rgb(0, 227, 204);
    public static final int darkTealColor = Color.rgb(0, 40, 36);
    public static final int progressColor = Color.rgb(0, 201, 183);
    public static final int trackColor = Color.argb(117, 255, 255, 255);
    public static final int ringColor = Color.rgb(89, 102, 124);
    public static final int goldColor = Color.rgb(248, 210, 114);
    public static final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    public static final Typeface boldTypeface = Typeface.create("sans-serif", Typeface.BOLD);

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final Path progressPath = new Path();
    public final RectF bounds = new RectF();
    public final RectF tempRect = new RectF();
    public final RectF iconRect = new RectF();
    public final RectF arcRect = new RectF();
    /**
     * Normalised in the constructor: only the exact string "B" selects variant B, and any other
     * value, including null, becomes "A".
     */
    public final String variant;

    /**
     * Set from claimReady on each update; it switches the drawing to the claim look and the
     * expected height from 30dp to 32dp.
     */
    public boolean claimed;
    public int secondsLeft = 1;
    /**
     * Overwritten with the same clamped value as secondsLeft on every update; getContentWidth
     * measures the number from max(totalSeconds, 10), so any count from 1 to 10 reserves room for
     * the two digits of "10".
     */
    public int totalSeconds = 30;
    public float progress;
    /**
     * Alpha of the claim label only. It drops to 0 for variant B when the view first becomes
     * claimable, is reset to 1 whenever the view is not claimable, and otherwise keeps its last
     * value.
     */
    public float textAlpha = 1f;

    public CountdownRewardView(Activity activity, String variant) {
        super(activity);
        this.variant = "B".equals(variant) ? "B" : "A";
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);

        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is converted from dp once, here, using the context's density at
        // construction.
        trackPaint.setStrokeWidth(getStrokeWidthPx());
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(getStrokeWidthPx());
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.WHITE);
        textPaint.setSubpixelText(true);
        // Seeds the initial state: zero progress, 1 second, not claimable. Because totalSeconds
        // starts at 30, the count changes, so this first call also requests a layout.
        update(0f, 1, false);
    }

    public final void update(float progress, int secondsLeft, boolean claimReady) {
        // A count of 0 or less is raised to 1, so the text never shows 0 or a negative number.
        int nextSeconds = Math.max(secondsLeft, 1);
        // These three flags compare against the stored fields, so they must be computed before
        // those fields are overwritten below. stateChanged catches either flip of the claim state,
        // while justClaimed catches only the change from not claimable to claimable.
        boolean stateChanged = claimed != claimReady;
        boolean justClaimed = claimReady && !claimed;
        boolean totalChanged = totalSeconds != nextSeconds;
        claimed = claimReady;
        this.secondsLeft = nextSeconds;
        totalSeconds = nextSeconds;
        // Clamps progress to [0, 1]; for example 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(progress, 1f));
        // Variant B starts the claim label invisible on the transition into the claimable state;
        // repeated claimable updates leave the alpha unchanged.
        if (justClaimed) {
            textAlpha = "B".equals(variant) ? 0f : 1f;
        } else if (!claimReady) {
            textAlpha = 1f;
        }
        setContentDescription(claimReady ? "退出并领奖" : this.secondsLeft + " 秒后领奖");
        // Only the claim state and the second count affect the measured width and height, so other
        // updates just redraw.
        if (stateChanged || totalChanged) {
            requestLayout();
        }
        invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Variant B shows only a circular countdown ring until the reward can be claimed
        boolean armedB = "B".equals(variant) && !claimed;
        float left = getInset();
        float top = getInset();
        // Uses the laid-out size minus the insets when it is positive; before layout it falls back
        // to the computed content width and to 32dp (claimed) or 30dp.
        int measuredWidth = getWidth() - getInset() * 2;
        float right = left + (measuredWidth > 0 ? measuredWidth : getContentWidth());
        int measuredHeight = getHeight() - getInset() * 2;
        float bottom = top + (measuredHeight > 0 ? measuredHeight : UIUtils.dp2px(getContext(), claimed ? 32f : 30f));

        if (armedB) {
            // The ring's bounding box runs from 2dp to 28dp, so its centre at 15dp matches the
            // centre of the 20dp icon drawn at offset 5dp.
            float ringSize = UIUtils.dp2px(getContext(), 28f);
            arcRect.set(
                left + UIUtils.dp2px(getContext(), 2f),
                top + UIUtils.dp2px(getContext(), 2f),
                left + ringSize,
                top + ringSize
            );
            canvas.drawArc(arcRect, -90f, 360f, false, trackPaint);
            // The sweep starts at 12 o'clock (-90°) and grows clockwise; for example, progress
            // 0.25 sweeps 90°.
            canvas.drawArc(arcRect, -90f, progress * 360f, false, arcPaint);
            drawIcon(canvas, left + UIUtils.dp2px(getContext(), 5f), top + UIUtils.dp2px(getContext(), 5f));
            // Returning here skips the pill, the outline and all text for armed variant B.
            return;
        }

        bounds.set(left, top, right, bottom);
        fillPaint.setColor(claimed ? tealColor : darkTealColor);
        fillPaint.setStyle(Paint.Style.FILL);
        if (claimed) {
            path.reset();
            addHalfPill(path, bounds);
        } else {
            // The dark fill is inset 2dp on the left, top and bottom but not the right, so it sits
            // inside the white outline, which has no right edge.
            int inset = UIUtils.dp2px(getContext(), 2f);
            tempRect.set(
                bounds.left + inset,
                bounds.top + inset,
                bounds.right,
                Math.max(bounds.bottom - inset, bounds.top + inset)
            );
            path.reset();
            addHalfPill(path, tempRect);
        }
        canvas.drawPath(path, fillPaint);

        if (!claimed && progress > 0f) {
            int inset = UIUtils.dp2px(getContext(), 2f);
            RectF clipRect = new RectF(
                bounds.left + inset,
                bounds.top + inset,
                bounds.right,
                Math.max(bounds.bottom - inset, bounds.top + inset)
            );
            progressPath.reset();
            addHalfPill(progressPath, clipRect);
            // The progress fill grows leftward from the right edge. With a 90px clip width and
            // progress 0.5, the rectangle spans from right - 45 to right, and the clip rounds it
            // once it reaches the left end.
            float progressWidth = clipRect.width() * progress;
            if (progressWidth > 0f) {
                // save/restore removes the clip again before the outline and text are drawn.
                canvas.save();
                canvas.clipPath(progressPath);
                progressPaint.setColor(progressColor);
                progressPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(clipRect.right - progressWidth, clipRect.top, clipRect.right, clipRect.bottom, progressPaint);
                canvas.restore();
            }
        }

        // White outline: outer pill minus inner pill (even-odd fill)
        int ringInset = UIUtils.dp2px(getContext(), 2f);
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        addHalfPill(path, bounds);
        // The inner pill extends 4dp past the right edge, so the even-odd fill leaves a 2dp white
        // band only on the left, top and bottom.
        addHalfPill(path, new RectF(
            bounds.left + ringInset,
            bounds.top + ringInset,
            bounds.right + UIUtils.dp2px(getContext(), 4f),
            Math.max(bounds.bottom - ringInset, bounds.top + ringInset)
        ));
        canvas.drawPath(path, backgroundPaint);

        float iconX = left + UIUtils.dp2px(getContext(), 5f);
        // These offsets centre the 20dp icon vertically: (32 - 20) / 2 = 6dp when claimed and (30
        // - 20) / 2 = 5dp otherwise.
        float iconY = top + UIUtils.dp2px(getContext(), (claimed ? 6f : 5f));
        drawIcon(canvas, iconX, iconY);

        if (claimed) {
            RectF textBounds = bounds;
            textPaint.setTypeface(boldTypeface);
            textPaint.setFontFeatureSettings(null);
            textPaint.setTextSize(spToPx(12));
            textPaint.setColor(Color.WHITE);
            textPaint.setAlpha(Math.round(textAlpha * 255f));
            // The text starts 30dp from the left, past the icon, which spans 5dp to 25dp. The
            // label shrinks from 12sp to 11sp when it would not fit before an 11dp right margin,
            // but not when no width is left at all.
            float claimTextLeft = textBounds.left + UIUtils.dp2px(getContext(), 30f);
            float rightSafetyPadding = UIUtils.dp2px(getContext(), 11f);
            float availableClaimWidth = Math.max(textBounds.right - claimTextLeft - rightSafetyPadding, 0f);
            if (textPaint.measureText("退出并领奖") > availableClaimWidth && availableClaimWidth > 0f) {
                textPaint.setTextSize(spToPx(11));
            }
            Paint.FontMetrics claimMetrics = textPaint.getFontMetrics();
            float claimTextHeight = claimMetrics.descent - claimMetrics.ascent;
            // Centres the font's ascent-to-descent box and then converts to a baseline. For
            // example, with a height of 32px, an ascent of -14 and a descent of 4, the text height
            // is 18 and the baseline is top + 7 + 18 - 4 = top + 21.
            float claimTextY = textBounds.top + (textBounds.height() - claimTextHeight) / 2f + claimTextHeight - claimMetrics.descent;
            canvas.drawText("退出并领奖", claimTextLeft, claimTextY, textPaint);
            // Resets the alpha so the next use of the shared paint starts opaque.
            textPaint.setAlpha(255);
            return;
        }

        RectF textBounds = bounds;
        // The number and the unit are each centred inside a 14dp band placed in the vertical
        // middle of the pill.
        float textBlockHeight = UIUtils.dp2px(getContext(), 14f);
        float textBlockTop = textBounds.top + (textBounds.height() - textBlockHeight) / 2f;
        float textX = textBounds.left + UIUtils.dp2px(getContext(), 30f);

        textPaint.setTypeface(boldTypeface);
        // Tabular figures give every digit the same width, so the unit text does not shift as the
        // count changes; getContentWidth measures with the same setting.
        textPaint.setFontFeatureSettings("tnum");
        textPaint.setTextSize(spToPx(10));
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(255);
        String seconds = String.valueOf(secondsLeft);
        float secondsWidth = (float) Math.ceil(textPaint.measureText(seconds));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float secondsY = textBlockTop + (textBlockHeight - textHeight) / 2f + textHeight - metrics.descent;
        canvas.drawText(seconds, textX, secondsY, textPaint);

        textPaint.setTypeface(mediumTypeface);
        textPaint.setFontFeatureSettings(null);
        textPaint.setTextSize(spToPx(10));
        // The unit starts 1dp after the rounded-up width of the number, the same spacing that
        // getContentWidth adds.
        float unitX = textX + secondsWidth + UIUtils.dp2px(getContext(), 1f);
        Paint.FontMetrics unitMetrics = textPaint.getFontMetrics();
        float unitHeight = unitMetrics.descent - unitMetrics.ascent;
        float unitY = textBlockTop + (textBlockHeight - unitHeight) / 2f + unitHeight - unitMetrics.descent;
        canvas.drawText("秒后领奖", unitX, unitY, textPaint);
    }

    /**
     * Draws a 20dp emblem at the given top-left corner. It has a gradient circle, a ring-coloured
     * 15dp disc inset 2dp, two small white rounded rectangles and two gold dots, all placed in dp
     * offsets from iconRect. It reuses tempRect, which onDraw has finished with by the time this
     * is called.
     */
    public final void drawIcon(Canvas canvas, float left, float top) {
        iconRect.set(left, top, left + UIUtils.dp2px(getContext(), 20f), top + UIUtils.dp2px(getContext(), 20f));
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setShader(new LinearGradient(
            iconRect.left + iconRect.width() * 0.175f,
            iconRect.top + iconRect.height() * 0.075f,
            iconRect.left + iconRect.width() * 0.8f,
            iconRect.top + iconRect.height() * 0.925f,
            Color.WHITE,
            Color.rgb(243, 243, 243),
            Shader.TileMode.CLAMP
        ));
        canvas.drawOval(iconRect, iconPaint);
        // The shader is cleared so that the solid colours set below take effect.
        iconPaint.setShader(null);

        tempRect.set(
            iconRect.left + UIUtils.dp2px(getContext(), 2f),
            iconRect.top + UIUtils.dp2px(getContext(), 2f),
            iconRect.left + UIUtils.dp2px(getContext(), 17f),
            iconRect.top + UIUtils.dp2px(getContext(), 17f)
        );
        iconPaint.setColor(ringColor);
        canvas.drawOval(tempRect, iconPaint);

        iconPaint.setColor(Color.WHITE);
        tempRect.set(
            iconRect.left + UIUtils.dp2px(getContext(), 5f),
            iconRect.top + UIUtils.dp2px(getContext(), 6f),
            iconRect.left + UIUtils.dp2px(getContext(), 8f),
            iconRect.top + UIUtils.dp2px(getContext(), 10f)
        );
        canvas.drawRoundRect(tempRect, UIUtils.dp2px(getContext(), 1.5f), UIUtils.dp2px(getContext(), 1.5f), iconPaint);

        tempRect.set(
            iconRect.left + UIUtils.dp2px(getContext(), 11f),
            iconRect.top + UIUtils.dp2px(getContext(), 6f),
            iconRect.left + UIUtils.dp2px(getContext(), 14f),
            iconRect.top + UIUtils.dp2px(getContext(), 10f)
        );
        canvas.drawRoundRect(tempRect, UIUtils.dp2px(getContext(), 1.5f), UIUtils.dp2px(getContext(), 1.5f), iconPaint);

        iconPaint.setColor(goldColor);
        tempRect.set(
            iconRect.left + UIUtils.dp2px(getContext(), 2f),
            iconRect.top + UIUtils.dp2px(getContext(), 12f),
            iconRect.left + UIUtils.dp2px(getContext(), 6f),
            iconRect.top + UIUtils.dp2px(getContext(), 16f)
        );
        canvas.drawOval(tempRect, iconPaint);

        tempRect.set(
            iconRect.left + UIUtils.dp2px(getContext(), 13f),
            iconRect.top + UIUtils.dp2px(getContext(), 12f),
            iconRect.left + UIUtils.dp2px(getContext(), 17f),
            iconRect.top + UIUtils.dp2px(getContext(), 16f)
        );
        canvas.drawOval(tempRect, iconPaint);
    }

    // Adds a rectangle whose left corners are fully rounded and right corners are square
    public static void addHalfPill(Path targetPath, RectF rect) {
        RectF copy = new RectF(rect.left + 0f, rect.top + 0f, rect.right - 0f, rect.bottom - 0f);
        // Half the height as the radius makes the left end a full semicircle; for example, a
        // height of 30px gives a radius of 15px. The radii array lists x/y pairs for the top-left,
        // top-right, bottom-right and bottom-left corners.
        float radius = copy.height() / 2f;
        targetPath.addRoundRect(copy, new float[]{radius, radius, 0f, 0f, 0f, 0f, radius, radius}, Path.Direction.CW);
    }

    public final float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    /**
     * Claimed returns 108dp and armed variant B returns 30dp. Otherwise the width is 30dp for the
     * icon, plus the widest number, a 1dp gap, the unit text and 10dp of padding, with a floor of
     * 93dp. It changes textPaint's settings, which onDraw sets again before each use.
     */
    public final int getContentWidth() {
        if (claimed) {
            return UIUtils.dp2px(getContext(), 108f);
        }
        if ("B".equals(variant)) {
            return UIUtils.dp2px(getContext(), 30f);
        }
        int maxSeconds = Math.max(totalSeconds, 10);
        int minWidth = UIUtils.dp2px(getContext(), 93f);
        String maxText = String.valueOf(Math.max(maxSeconds, 1));
        textPaint.setTypeface(boldTypeface);
        textPaint.setFontFeatureSettings("tnum");
        textPaint.setTextSize(spToPx(10));
        float numberWidth = (float) Math.ceil(textPaint.measureText(maxText));
        textPaint.setTypeface(mediumTypeface);
        textPaint.setFontFeatureSettings(null);
        textPaint.setTextSize(spToPx(10));
        float unitWidth = (float) Math.ceil(textPaint.measureText("秒后领奖"));
        return Math.max(
            minWidth,
            Math.round(UIUtils.dp2px(getContext(), 30f) + numberWidth + UIUtils.dp2px(getContext(), 1f) + unitWidth + UIUtils.dp2px(getContext(), 10f))
        );
    }

    /**
     * Matches the 32dp/30dp fallback height that onDraw uses, plus the inset on both sides.
     */
    public final int getMinHeight() {
        return UIUtils.dp2px(getContext(), claimed ? 32f : 30f) + getInset() * 2;
    }

    public final int getTotalWidth() {
        return getContentWidth() + getInset() * 2;
    }

    public final int getInset() {
        return UIUtils.dp2px(getContext(), 0f);
    }

    public final int getStrokeWidthPx() {
        return UIUtils.dp2px(getContext(), 2.4f);
    }
}
