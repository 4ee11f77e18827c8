/*
 * Animator listener that sets the held view's rotation back to 0 when an animation is cancelled;
 * an animation that ends normally leaves the rotation unchanged.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * 旋转重置监听器，继承自AnimatorListenerAdapter，用于在动画取消时重置视图
 */
public final class RotationResetListener extends AnimatorListenerAdapter {
    public final View view;

    /**
     * 构造方法，传入需要重置的View
     * @param view 需要重置的View
     */
    public RotationResetListener(View view) {
        this.view = view;
    }

    /**
     * 动画取消时的回调方法
     * @param animator 动画对象
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        // 重置视图的旋转角度为0
        view.setRotation(0.0f);
    }
}
