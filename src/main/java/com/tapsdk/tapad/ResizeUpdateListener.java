package com.tapsdk.tapad;

import android.animation.ValueAnimator;
import android.widget.FrameLayout;

/**
 * Moves the badge and the container from their old size and margins to the new ones, frame by
 * frame; the glow follows the badge size.
 */
public final class ResizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final GlowContainer container;
    public final int fromWidth;
    public final int toWidth;
    public final int fromHeight;
    public final int toHeight;
    public final GlowContainer.LayoutSnapshot fromSelf;
    public final GlowContainer.LayoutSnapshot toSelf;

    public ResizeUpdateListener(GlowContainer container, int fromWidth, int toWidth, int fromHeight,
            int toHeight, GlowContainer.LayoutSnapshot fromSelf, GlowContainer.LayoutSnapshot toSelf) {
        this.container = container;
        this.fromWidth = fromWidth;
        this.toWidth = toWidth;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
        this.fromSelf = fromSelf;
        this.toSelf = toSelf;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (float) animation.getAnimatedValue();
        int width = GlowContainer.lerpRound(fraction, fromWidth, toWidth);
        int height = GlowContainer.lerpRound(fraction, fromHeight, toHeight);
        FrameLayout.LayoutParams contentParams =
                (FrameLayout.LayoutParams) container.contentView.getLayoutParams();
        contentParams.width = width;
        contentParams.height = height;
        contentParams.leftMargin = container.getInsetPx();
        contentParams.topMargin = container.getInsetPx();
        container.contentView.setLayoutParams(contentParams);
        container.applyLayoutParams(
                GlowContainer.lerpRound(fraction, fromSelf.width, toSelf.width),
                GlowContainer.lerpRound(fraction, fromSelf.height, toSelf.height),
                GlowContainer.lerpRound(fraction, fromSelf.topMargin, toSelf.topMargin),
                GlowContainer.lerpRound(fraction, fromSelf.rightMargin, toSelf.rightMargin));
        container.glowView.active = true;
        container.glowView.glowWidth = width;
        container.glowView.glowHeight = height;
        container.glowView.glowOffset = container.getInsetPx();
        container.glowView.invalidate();
    }
}
