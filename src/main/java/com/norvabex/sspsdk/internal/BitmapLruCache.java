package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images in memory, bounded by their byte size.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
