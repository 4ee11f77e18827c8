package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

/**
 * Downloads one font into the font cache: first to "<hash>.tmp", then renamed to "<hash>.ttf" so
 * that a half-written file is never loaded. The URL leaves the pending set either way.
 */
public final class FontDownloadTask implements Runnable {
    public final Context context;
    public final String url;

    public FontDownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            File cacheDir = SdkCacheDirs.getFontCacheDir(context);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File tmpFile = new File(cacheDir, url.hashCode() + ".tmp");
            FontDownloader.downloadToFile(tmpFile, url);
            if (!tmpFile.renameTo(new File(cacheDir, url.hashCode() + ".ttf"))) {
                tmpFile.delete();
            }
        } catch (Exception e) {
            Logger.error("ssp_font", "font download failed: " + url, e);
        } finally {
            FontDownloader.pendingUrls.remove(url);
        }
    }
}
