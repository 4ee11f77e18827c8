/*
 * Draws a looping tap hint: a hand image that squeezes smaller and back, on top of a ripple image
 * that grows and fades out. The constructors add the ripple first, so it sits under the hand.
 * applySizes must run before startAnimations, because it both sizes the images and builds the
 * animator sets. cancelAnimations stops both sets, and it also runs when the view leaves the
 * window.
 */
package com.norvabex.sspsdk.ssp.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvabex.sspsdk.R;

public class ClickAnimationView extends FrameLayout {
    private final ImageView handView;
    private final ImageView rippleView;
    /**
     * Null until applySizes runs, so starting or cancelling before then does nothing.
     */
    private AnimatorSet handAnimator;
    private AnimatorSet rippleAnimator;

    public ClickAnimationView(@NonNull Context context) {
        super(context);

        rippleView = new ImageView(context);
        rippleView.setImageResource(R.drawable.qy_ic_ripple);
        // Starts transparent, so the ripple stays hidden during its 500 ms start delay.
        rippleView.setAlpha(0f);
        addView(rippleView);

        handView = new ImageView(context);
        handView.setImageResource(R.drawable.qy_lg_hand_click);
        addView(handView);
    }

    /**
     * Same setup as the single-argument constructor; this is the one used when the view is
     * inflated from layout XML.
     */
    public ClickAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        rippleView = new ImageView(context);
        rippleView.setImageResource(R.drawable.qy_ic_ripple);
        rippleView.setAlpha(0f);  // 确保初始透明
        addView(rippleView);

        handView = new ImageView(context);
        handView.setImageResource(R.drawable.qy_lg_hand_click);
        addView(handView);
    }

    public final void applySizes(Size rippleSize, Size handSize) {
        // 应用尺寸到 rippleView
        ViewGroup.LayoutParams rippleParams = rippleView.getLayoutParams();
        rippleParams.width = rippleSize.getWidth();
        rippleParams.height = rippleSize.getHeight();
        rippleView.setLayoutParams(rippleParams);

        // 应用尺寸到 handView
        ViewGroup.LayoutParams handParams = handView.getLayoutParams();
        handParams.width = handSize.getWidth();
        handParams.height = handSize.getHeight();
        handView.setLayoutParams(handParams);

        cancelAnimations(); // 尺寸改变时取消旧的动画

        // --- 手指点击动画 ---
        handAnimator = new AnimatorSet();
        // Each 1000 ms loop scales the hand from 1 down to 0.8 at 500 ms and back to 1, with no
        // end.
        ObjectAnimator handScaleX = ObjectAnimator.ofFloat(handView, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator handScaleY = ObjectAnimator.ofFloat(handView, "scaleY", 1f, 0.8f, 1f);
        handScaleX.setRepeatCount(ValueAnimator.INFINITE);
        handScaleY.setRepeatCount(ValueAnimator.INFINITE);
        handScaleX.setDuration(1000);
        handScaleY.setDuration(1000);
        handAnimator.playTogether(handScaleX, handScaleY);

        // --- 水波纹动画 ---
        rippleAnimator = new AnimatorSet();
        // Each 1000 ms loop grows the ripple from 0.8x to 2x while it fades from opaque to clear,
        // then it jumps back and repeats.
        ObjectAnimator rippleScaleX = ObjectAnimator.ofFloat(rippleView, "scaleX", 0.8f, 2f);
        ObjectAnimator rippleScaleY = ObjectAnimator.ofFloat(rippleView, "scaleY", 0.8f, 2f);
        ObjectAnimator rippleAlpha = ObjectAnimator.ofFloat(rippleView, "alpha", 1f, 0f);

        rippleScaleX.setRepeatCount(ValueAnimator.INFINITE);
        rippleScaleY.setRepeatCount(ValueAnimator.INFINITE);
        rippleAlpha.setRepeatCount(ValueAnimator.INFINITE);

        rippleScaleX.setDuration(1000);
        rippleScaleY.setDuration(1000);
        rippleAlpha.setDuration(1000);

        rippleAnimator.playTogether(rippleScaleX, rippleScaleY, rippleAlpha);
        // The ripple begins at 500 ms, just as the hand reaches its smallest scale. From then on
        // both loops last 1000 ms, so they stay in step.
        rippleAnimator.setStartDelay(500); // 水波纹延迟 500ms 启动
    }

    public final void startAnimations() {
        if (rippleAnimator != null) rippleAnimator.start();
        if (handAnimator != null) handAnimator.start();
    }

    /**
     * Sets that are not built yet are skipped. A cancelled set can be started again with
     * startAnimations.
     */
    public final void cancelAnimations() {
        if (rippleAnimator != null) rippleAnimator.cancel();
        if (handAnimator != null) handAnimator.cancel();
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animations repeat without end, so they are stopped here once the view is off the
        // window.
        cancelAnimations();
    }
}
