/*
 * Cleans up one falling image of a RedPacketRainView when its animation ends or is cancelled. Both
 * paths drop the image from the host's animator and view lists and detach it from any parent.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ViewRemovalListener extends AnimatorListenerAdapter {
    public final ImageView imageView;
    public final RedPacketRainView host;

    public ViewRemovalListener(RedPacketRainView redPacketRainView, ImageView imageView) {
        host = redPacketRainView;
        this.imageView = imageView;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        host.dropAnimators.remove(imageView);
        host.dropViews.remove(imageView);
        // The parent check keeps a view that was already removed from being removed again.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        host.dropAnimators.remove(imageView);
        host.dropViews.remove(imageView);
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
    }
}
