/*
 * Glide listener that resizes a NativeSplashView.RatioImageView to match the loaded image's
 * width-to-height ratio and then shows it. If loading fails, it shows the view without resizing
 * it. It does nothing once the container's destroyed flag is set.
 */
package com.tapsdk.tapad.group.views;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class AspectRatioImageListener implements RequestListener<Drawable> {
    public final NativeSplashView container;
    public final NativeSplashView.RatioImageView ratioView;

    public AspectRatioImageListener(NativeSplashView container, NativeSplashView.RatioImageView ratioView) {
        this.container = container;
        this.ratioView = ratioView;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        NativeSplashView.RatioImageView view = ratioView;
        // Showing the view even on failure keeps the slot visible with whatever aspectRatio it
        // already had.
        if (!container.destroyed && view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Returning false leaves Glide to deliver the result or error to the target as usual.
        return false;
    }

    @Override
    public final boolean onResourceReady(android.graphics.drawable.Drawable resource, Object model, Target<android.graphics.drawable.Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (!container.destroyed) {
            NativeSplashView.RatioImageView view = ratioView;
            if (view != null) {
                // A zero or negative intrinsic size (such as a color drawable's -1) has no usable
                // ratio, so the current aspectRatio is kept.
                if (resource != null && resource.getIntrinsicWidth() > 0 && resource.getIntrinsicHeight() > 0) {
                    // For example, a 1080x1920 image gives 0.5625.
                    float ratio = resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
                    // Changes smaller than 0.001 are ignored, which avoids a layout pass that
                    // would not change the size.
                    if (ratio > 0 && Math.abs(view.aspectRatio - ratio) >= 0.001f) {
                        view.aspectRatio = ratio;
                        view.requestLayout();
                    }
                }
                // The destroyed flag is checked again before making the view visible.
                if (!container.destroyed) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
        return false;
    }
}
