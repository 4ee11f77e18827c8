package com.tapsdk.tapad;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows the splash image view once its image is loaded; a failed load hides it.
 */
public final class ImageLoadListener implements RequestListener<Drawable> {
    public final SplashMediaController controller;

    public ImageLoadListener(SplashMediaController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        controller.imageView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
            boolean isFirstResource) {
        controller.imageView.setVisibility(View.VISIBLE);
        return false;
    }
}
