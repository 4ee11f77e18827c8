package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

/**
 * The result of an image load: the bitmap, or null when it could not be had.
 */
public interface ImageCallback {
    void onLoaded(Bitmap bitmap);
}
