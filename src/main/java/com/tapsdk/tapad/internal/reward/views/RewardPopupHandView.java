/*
 * Decorative overlay that cannot be clicked or focused. It holds a halo circle and two hand
 * images, csjHand and ylhHand, all hidden when created. Each child is placed with dp sizes and
 * margins multiplied by designScale, and setDesignScale re-applies them. startAnimation loops a
 * 900ms press motion on one hand and can pulse a halo with it. cancelAnimation, which also runs on
 * detach, stops it, and resetView clears the transforms left behind.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.R;

public class RewardPopupHandView extends FrameLayout {

    /**
     * Multiplies every child's dp width, height and margin.
     */
    public float designScale = 1f;
    public HaloView haloView;
    public ImageView csjHand;
    public ImageView ylhHand;
    public AnimatorSet animatorSet;

    public RewardPopupHandView(Context context) {
        super(context);
        initViews(context);
    }

    public RewardPopupHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RewardPopupHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // Clipping is turned off so children scaled up, such as the halo at 1.12, or translated,
        // can draw past their bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setClickable(false);
        setFocusable(false);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        haloView = new HaloView(context);
        // The arguments are width, height, left margin and top margin in dp, before scaling.
        addView(haloView, buildLayoutParams(50, 50, 2, 8));
        ImageView csjImageView = new ImageView(context);
        csjImageView.setImageResource(R.drawable.tapad_reward_hand_csj_hand);
        csjImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        csjImageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        csjHand = csjImageView;
        addView(csjHand, buildLayoutParams(74, 74, 25, 17));
        ImageView ylhImageView = new ImageView(context);
        ylhImageView.setImageResource(R.drawable.tapad_reward_hand_ylh_hand);
        ylhImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ylhImageView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        ylhHand = ylhImageView;
        addView(ylhHand, buildLayoutParams(63, 69, 18, 16));
        // All children start GONE, so callers must show the one they animate.
        hideViews();
    }

    public final FrameLayout.LayoutParams buildLayoutParams(int widthDp, int heightDp, int leftDp, int topDp) {
        // For example, at scale 0.5 the csj hand's 74dp becomes 37dp and its left margin of 25dp
        // becomes 12.5dp before conversion to pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DimenUtils.dpToPx(widthDp * designScale),
                DimenUtils.dpToPx(heightDp * designScale));
        params.leftMargin = DimenUtils.dpToPx(leftDp * designScale);
        params.topMargin = DimenUtils.dpToPx(topDp * designScale);
        return params;
    }

    public void setDesignScale(float designScale) {
        // Scales below 0.1, including zero and negatives, become 0.1; an unchanged scale returns
        // without relayout.
        float adjustedScale = Math.max(0.1f, designScale);
        if (this.designScale == adjustedScale) {
            return;
        }
        this.designScale = adjustedScale;
        if (haloView != null) {
            haloView.setLayoutParams(buildLayoutParams(50, 50, 2, 8));
        }
        if (csjHand != null) {
            csjHand.setLayoutParams(buildLayoutParams(74, 74, 25, 17));
        }
        if (ylhHand != null) {
            ylhHand.setLayoutParams(buildLayoutParams(63, 69, 18, 16));
        }
    }

    public final void startAnimation(ImageView targetHand, HaloView targetHalo, float translationY) {
        ObjectAnimator scaleX = createAnimator(targetHand, View.SCALE_X, 1f, 0.92f, 1f);
        ObjectAnimator scaleY = createAnimator(targetHand, View.SCALE_Y, 1f, 0.92f, 1f);
        // The hand dips to 0.92 scale and moves by translationY pixels at mid-cycle, then returns.
        ObjectAnimator translateY = createAnimator(targetHand, View.TRANSLATION_Y, 0f, translationY, 0f);
        animatorSet = new AnimatorSet();
        if (targetHalo == null) {
            animatorSet.playTogether(scaleX, scaleY, translateY);
        } else {
            ObjectAnimator haloScaleX = createAnimator(targetHalo, View.SCALE_X, 1f, 1.12f, 1f);
            ObjectAnimator haloScaleY = createAnimator(targetHalo, View.SCALE_Y, 1f, 1.12f, 1f);
            // The halo grows while it fades from 0.9 to 0.35 alpha, in step with the hand.
            ObjectAnimator haloAlpha = createAnimator(targetHalo, View.ALPHA, 0.9f, 0.35f, 0.9f);
            animatorSet.playTogether(scaleX, scaleY, translateY, haloScaleX, haloScaleY, haloAlpha);
        }
        animatorSet.start();
    }

    public static ObjectAnimator createAnimator(View view, Property<View, Float> property, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, values);
        animator.setDuration(900);
        // Every animator shares the 900ms duration and repeats forever, so the set never ends on
        // its own and must be stopped with cancelAnimation.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    public final void cancelAnimation() {
        if (animatorSet != null) {
            // Cancelling leaves views at their current animated values; resetView restores them.
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public final void hideViews() {
        if (haloView != null) {
            haloView.setVisibility(View.GONE);
        }
        if (csjHand != null) {
            csjHand.setVisibility(View.GONE);
        }
        if (ylhHand != null) {
            ylhHand.setVisibility(View.GONE);
        }
    }

    /**
     * Restores alpha, scale and translation to the values the animations start from.
     */
    public static void resetView(View view) {
        if (view == null) {
            return;
        }
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    public static int getHandContainerSizePx() {
        // A fixed 100dp that designScale does not change.
        return DimenUtils.dpToPx(100);
    }

    @Override
    public final void onDetachedFromWindow() {
        // The endless animators are cancelled when the view leaves the window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public static final class HaloView extends View {

        public final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public HaloView(Context context) {
            super(context);
            // The outer ring is white at alpha 51 of 255, about 20 percent.
            outerPaint.setColor(Color.argb(51, 255, 255, 255));
            innerPaint.setColor(Color.WHITE);
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float outerRadius = Math.min(getWidth(), getHeight()) / 2f;
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;
            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
            // The inner dot is 12/25 of the outer radius; in a 50dp halo that is 12dp inside 25dp.
            canvas.drawCircle(centerX, centerY, outerRadius * 12f / 25f, innerPaint);
        }
    }
}
