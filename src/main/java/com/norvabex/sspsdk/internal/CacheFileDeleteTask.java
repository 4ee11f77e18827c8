package com.norvabex.sspsdk.internal;

/**
 * Runs for a click on a finished download whose file is still there: the file is checked again and
 * installed, or deleted with the failed download when it is not an APK.
 */
public final class CacheFileDeleteTask implements Runnable {
    public final ApkDownloader downloader;

    public CacheFileDeleteTask(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        downloader.verifyApkFile(downloader.saveFile.getAbsolutePath());
    }
}
