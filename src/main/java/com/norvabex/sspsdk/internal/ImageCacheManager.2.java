package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;

public final class ImageCacheManager {

    public final BitmapLruCache memoryCache;
    public final DiskCache diskCache;
    public static volatile ImageCacheManager instance;

    public ImageCacheManager(Context context) {
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory();
        // The memory cache gets 1/16 of the max heap above 128 MiB, else 1/32, capped at 8 MiB. A
        // 256 MiB heap gives 16 MiB, capped to 8. A 64 MiB heap gives 2 MiB.
        memoryCacheSize = memoryCacheSize > 134217728 ? memoryCacheSize >> 4 : memoryCacheSize >> 5;
        memoryCacheSize = Math.min(memoryCacheSize, 8 * 1024 * 1024);
        memoryCache = new BitmapLruCache(memoryCacheSize);
        DiskCache diskCache;
        try {
            // A failed open leaves diskCache null, so callers must check it before use.
            diskCache = DiskCache.open(SdkCacheDirs.getImageCacheDir(context));
        } catch (Throwable throwable) {
            Logger.log("ssp_icp", "open disk cache failed", throwable);
            diskCache = null;
        }
        this.diskCache = diskCache;
    }

    public static ImageCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ImageCacheManager.class) {
                if (instance == null) {
                    // The application context is kept, so the singleton holds no Activity.
                    instance = new ImageCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final Bitmap getBitmap(String url) {
        // Memory lookup only: a miss returns null without reading the disk cache.
        return (Bitmap) memoryCache.get(url);
    }
}
