/*
 * Runnable that stores a cover bitmap on the holder's ad data and shows it in the holder's cover
 * image view.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

public final class BitmapSetter implements Runnable {
    public final BannerVideoView holder;
    public final Bitmap bitmap;

    public BitmapSetter(BannerVideoView holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        holder.adData.coverBitmap = bitmap;
        // A null bitmap still overwrites coverBitmap but leaves the image view unchanged.
        if (bitmap != null) {
            holder.coverImage.setImageBitmap(bitmap);
        }
    }
}
