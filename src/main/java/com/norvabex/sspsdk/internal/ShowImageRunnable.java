/*
 * Makes the given image view visible when run, so the change can be posted and applied later.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;
import android.widget.ImageView;

public final class ShowImageRunnable implements Runnable {
    public final ImageView imageView;

    public ShowImageRunnable(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void run() {
        imageView.setVisibility(View.VISIBLE);
    }
}
