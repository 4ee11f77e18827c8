/*
 * Applies a cached font to a TextView when run. If the cached file for the URL exists and is
 * larger than 512 bytes, it is loaded and posted to the view. Otherwise a download is queued once
 * per URL, and nothing is applied in this run.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.io.File;
import java.util.Set;

/**
 * 字体加载
 */
public final class FontLoader implements Runnable {

    /**
     * @param ctx      上下文
     * @param textView 文本视图
     * @param fontUrl  字体URL
     */
    public FontLoader(Context ctx, TextView textView, String fontUrl) {
        this.context = ctx;
        this.fontUrl = fontUrl;
        this.textView = textView;
    }

    public final Context context;
    public final String fontUrl;
    public final TextView textView;


    @Override
    public final void run() {
        Context ctx = this.context;
        String url = this.fontUrl;
        File cacheDir = SdkCacheDirs.getFontCacheDir(ctx);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        int hashCode = url.hashCode();
        // The cache file name is the URL's hashCode, for example -1234.ttf, so two URLs with equal
        // hash codes share one file.
        File fontFile = new File(cacheDir, hashCode + ".ttf");
        if (fontFile.exists()) {
            // Updates the modification time of an existing file to now on every run.
            fontFile.setLastModified(System.currentTimeMillis());
        }
        // Files of 512 bytes or less count as incomplete and are fetched again.
        if (!fontFile.exists() || fontFile.length() <= 512 || fontFile.getName().endsWith(".tmp")) {
            String url2 = this.fontUrl;
            Context ctx2 = this.context;
            Set<String> downloadingFontsUrl = FontDownloader.pendingUrls;
            // FontDownloader.pendingUrls holds URLs already queued, so repeated runs start only
            // one download per URL.
            if (downloadingFontsUrl.contains(url2)) {
                return;
            }
            downloadingFontsUrl.add(url2);
            TaskExecutors.executor.execute(new FontDownloadTask(ctx2, url2));
            return;
        }
        try {
            Typeface typeface = Typeface.createFromFile(fontFile);
            fontFile.getName();
            AdConstants.DEFAULT_INSTANCE.post(new TypefaceApplier(this, typeface));
            // Cache cleanup runs on a new thread after each successful load.
            new Thread(new CacheCleanupTask(this.context)).start();
        } catch (Exception e) {
            Logger.error("ssp_font", "字体加载失败：" + e.getMessage(), null);
            // A file that fails to load is deleted, so a later run downloads it again.
            fontFile.delete();
        }
    }
}
