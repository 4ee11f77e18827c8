/*
 * Runnable holding a QYNiceImageView and a Bitmap that sets that bitmap on the view when run, on
 * whatever thread the caller posts it to.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public final class ImageSetTask implements Runnable {
    public final QYNiceImageView imageView;
    public final Bitmap bitmap;

    public ImageSetTask(QYNiceImageView qyNiceImageView, Bitmap bitmap) {
        this.imageView = qyNiceImageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.imageView.setImageBitmap(this.bitmap);
    }
}
