package com.norvabex.sspsdk.component.imageview2;

import android.graphics.Bitmap;

public final class BitmapShowTask implements Runnable {
    public final Bitmap bitmap;
    public final QYImageView2 view;
    public final String key;

    public BitmapShowTask(QYImageView2 imageView, Bitmap bitmap, String key) {
        this.view = imageView;
        this.bitmap = bitmap;
        this.key = key;
    }

    @Override
    public final void run() {
        // Runs on the main thread, and only for the current source. Any running movie or animated
        // drawable is stopped, blur is applied after the bitmap is set, then success (1) is
        // reported.
        if (!this.key.equals(this.view.currentSource)) return;
        this.view.reset();
        this.view.setImageBitmap(this.bitmap);
        this.view.applyBlur();
        QYImageView2.notifyResult(this.view, 1);
    }
}
