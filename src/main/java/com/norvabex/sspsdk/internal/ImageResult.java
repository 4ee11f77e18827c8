/*
 * The array reference is stored as given, not copied, so its contents can still change.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

/**
 * 定义 ImageResult 类，用于存储图片的 Bitmap 和字节数组
 */
public final class ImageResult {
    public final Bitmap bitmap;
    public final byte[] bytes;

    public ImageResult(Bitmap bitmap, byte[] bytes) {
        this.bitmap = bitmap;
        this.bytes = bytes;
    }
}
