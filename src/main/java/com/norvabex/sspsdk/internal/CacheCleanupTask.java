package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

/**
 * A task to clean up files in the cache directory.
 * This task deletes:
 * 1. Files with ".tmp" extension (temporary files).
 * 2. Files that have not been modified for over 10 days.
 */
public final class CacheCleanupTask implements Runnable {
    /**
     * 10 × 24 × 60 × 60 × 1000 = 864,000,000 ms.
     */
    final static long TEN_DAYS_MS = 10L * 24 * 60 * 60 * 1000L;
    public final Context context;


    public CacheCleanupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        File dir = SdkCacheDirs.getFontCacheDir(context);
        if (!dir.exists()) {
            return;
        }

        // listFiles returns null if the path is not a directory or cannot be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        for (File file : files) {

            // .tmp files are deleted whatever their age; a failed delete is ignored.
            if (file.getName().endsWith(".tmp") ||
                    currentTime - file.lastModified() > TEN_DAYS_MS) {
                file.delete();
            }
        }
    }
}
