/*
 * Shows a drawable decoded from downloaded bytes, on the main thread. It runs only if the view
 * still has the same source key. It then stops any previous animation, starts an animated
 * drawable, records the intrinsic aspect ratio, reapplies blur and reports success (1).
 */
package com.norvabex.sspsdk.component.imageview2;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

public final class BytesDrawableTask implements Runnable {
    public final Drawable drawable;
    public final QYImageView2 view;
    public final String key;

    public BytesDrawableTask(QYImageView2 imageView, Drawable drawable, String key) {
        this.view = imageView;
        this.drawable = drawable;
        this.key = key;
    }

    @Override
    public final void run() {
        // Dropped if the view has loaded another source since.
        if (!this.key.equals(this.view.currentSource)) return;
        this.view.reset();
        this.view.setImageDrawable(this.drawable);
        if (this.drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) this.drawable).start();
        }
        int w = this.drawable.getIntrinsicWidth();
        int h = this.drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1, so in that case the previous aspect ratio
        // is kept.
        if (w > 0 && h > 0) {
            this.view.aspectRatio = (float) w / h;
        }
        this.view.applyBlur();
        QYImageView2.notifyResult(this.view, 1);
    }
}
