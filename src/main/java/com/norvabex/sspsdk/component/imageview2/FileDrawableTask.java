/*
 * Shows a drawable that FileLoadTask decoded from a local file with ImageDecoder, on the main
 * thread. It uses the key and view of that load task and drops the result if the view has moved on
 * to another source. Otherwise it stops any previous animation, starts an animated drawable,
 * stores the aspect ratio, reapplies blur and reports success (1).
 */
package com.norvabex.sspsdk.component.imageview2;

import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;

/** Set AnimatedImageDrawable on main thread (Android P+). */
public final class FileDrawableTask implements Runnable {
    public final FileLoadTask task;
    public final Drawable drawable;

    public FileDrawableTask(FileLoadTask load, Drawable drawable) {
        this.task = load;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        if (!this.task.key.equals(this.task.qYImageView2.currentSource)) {
            return;
        }
        this.task.qYImageView2.reset();
        this.task.qYImageView2.setImageDrawable(this.drawable);
        if (this.drawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) this.drawable).start();
        }
        int w = this.drawable.getIntrinsicWidth();
        int h = this.drawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            this.task.qYImageView2.aspectRatio = (float) w / h;
        }
        this.task.qYImageView2.applyBlur();
        QYImageView2.notifyResult(this.task.qYImageView2, 1);
    }
}
