/*
 * Builds property animations for ad views. The three factories return AnimatorSet objects that are
 * not started and whose children repeat forever, so the caller must start them and must cancel
 * them to stop. The two helpers each start one finite animation at once and keep no handle to it.
 */
package com.norvabex.sspsdk.internal;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 动画工具类，提供常用的 UI 动画效果。
 */
public abstract class AnimatorUtils {

    /**
     * 脉冲缩放动画效果，往返循环。
     */
    public static AnimatorSet pulseScale(View view, float scaleXValue, float scaleYValue) {
        // Keyframes go 1 → value → 1 over 1000 ms, so each cycle already ends at normal size;
        // REVERSE then replays the same path backwards.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleXValue, 1.0f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setDuration(1000);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleYValue, 1.0f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setDuration(1000);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);

        return set;
    }

    /**
     * 轻微抖动的动画效果。
     */
    public static AnimatorSet wobbleRotation(final View view) {
        // Swings from 0 to 5 degrees and back every 300 ms forever; the accelerate-decelerate
        // interpolator slows the motion at each end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 5);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new RotationResetListener(view));

        AnimatorSet set = new AnimatorSet();
        set.play(animator);

        return set;
    }

    public static AnimatorSet scaleAndFade(View view, float scaleX, float scaleY, float targetAlpha) {
        // RESTART makes scale and alpha jump back to 1.0 at the start of each one-second cycle
        // instead of easing back; for example alpha runs 1.0 → 0.3, then snaps to 1.0.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleX);
        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setDuration(1000);

        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleY);
        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setDuration(1000);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, targetAlpha);
        alphaAnimator.setDuration(1000);
        alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setTarget(view);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        return animatorSet;
    }

    /**
     * 动态属性动画
     * @param view 目标View
     * @param property 动画属性（如"scaleX"、"alpha"、"translationY"）
     * @param from 起始值
     * @param to 结束值
     * @param duration 动画时长（毫秒）
     */
    public static void animateProperty(final View view, final String property, final float from, final float to,
                                       final long duration) {
        // ObjectAnimator resolves the property name through the view's matching setter, so
        // "translationY" drives setTranslationY; a name with no setter has no effect on the view.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(duration);
        animator.setTarget(view);
        animator.start();
    }

    /**
     * 渐显动画
     * @param view 目标View
     */
    public static void fadeIn(View view) {
        // Starts from alpha 0, so a view that is already visible first drops to transparent and
        // then fades in over 500 ms.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(500);
        animator.setTarget(view);
        animator.start();
    }
}
