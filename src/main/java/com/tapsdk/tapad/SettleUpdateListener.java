package com.tapsdk.tapad;

import android.animation.ValueAnimator;

/**
 * The settle after a resize: the container pops to 1.06 and back to 1 while the glow flares and
 * returns to its rest values.
 */
public final class SettleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final GlowContainer container;

    public SettleUpdateListener(GlowContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float rise = fraction <= 0.35f ? fraction / 0.35f : (1f - fraction) / 0.65f;
        float eased = container.easeOutInterpolator.getInterpolation(rise);
        float scale = GlowContainer.lerp(1f, 1.06f, eased);
        container.setScaleX(scale);
        container.setScaleY(scale);
        GlowContainer.GlowView glow = container.glowView;
        glow.innerAlpha = GlowContainer.lerp(0.62f, 1f, eased);
        glow.outerAlpha = GlowContainer.lerp(0.26f, 0.5f, eased);
        glow.innerBlurDp = GlowContainer.lerp(12f, 16f, eased);
        glow.outerBlurDp = GlowContainer.lerp(24f, 32f, eased);
        glow.invalidate();
    }
}
