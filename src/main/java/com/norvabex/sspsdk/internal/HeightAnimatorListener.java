/*
 * Resizes a detail card's height on every frame of a float-valued ValueAnimator.
 */
package com.norvabex.sspsdk.internal;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * 随动画值更新视图高度。
 *
 */
public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final DetailWebViewCard target;

    public HeightAnimatorListener(DetailWebViewCard view) {

        this.target = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The cast needs a Float, as produced by ValueAnimator.ofFloat. The value is truncated, so
        // 120.9 becomes 120 px, and setting the params back requests a new layout.
        int h = (int) ((Float) animation.getAnimatedValue()).floatValue();
        params.height = h;
        target.setLayoutParams(params);
    }
}
