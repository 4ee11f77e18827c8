package com.norvabex.sspsdk.component.imageview2;

import android.graphics.Bitmap;

public final class BitmapShowTask implements Runnable {
    public final Bitmap bitmap;
    public final QYImageView2 view;

    public BitmapShowTask(QYImageView2 imageView, Bitmap bitmap) {
        this.view = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // Runs on the main thread. Blur is applied after the bitmap is set, then success (1) is
        // reported.
        this.view.setImageBitmap(this.bitmap);
        this.view.applyBlur();
        QYImageView2.notifyResult(this.view, 1);
    }
}
