package com.tapsdk.tapad;

import android.animation.ValueAnimator;

/**
 * Breathes the glow over one pulse cycle: rest values at both ends of the cycle, brightest and
 * widest in its middle.
 */
public final class GlowPulseListener implements ValueAnimator.AnimatorUpdateListener {
    public final GlowContainer.GlowView glowView;

    public GlowPulseListener(GlowContainer.GlowView glowView) {
        this.glowView = glowView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        float loop = fraction <= 0.5f ? fraction / 0.5f : (1f - fraction) / 0.5f;
        float eased = glowView.easeInOutInterpolator.getInterpolation(loop);
        glowView.innerAlpha = GlowContainer.lerp(0.62f, 0.9f, eased);
        glowView.outerAlpha = GlowContainer.lerp(0.26f, 0.42f, eased);
        glowView.innerBlurDp = GlowContainer.lerp(12f, 14f, eased);
        glowView.outerBlurDp = GlowContainer.lerp(24f, 30f, eased);
        glowView.invalidate();
    }
}
