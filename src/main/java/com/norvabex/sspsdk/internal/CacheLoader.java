/*
 * Wraps an ApkDownloader and, during construction, restores saved state for the same download key
 * from CacheStore. If the saved file still exists, sizes, progress and file metadata are copied
 * back, a progress callback is posted and the downloader is marked stopped. Otherwise the stale
 * record is dropped and progress resets to 0. start() then checks the download directory and hands
 * the downloader to a worker.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import java.io.File;

public final class CacheLoader {
    public ApkDownloader downloader = null;

    public CacheLoader(Context context, ApkDownloadConfig downloadInfo, ValueHolder listener) {
        this.downloader = new ApkDownloader(context);

        this.downloader.downloadInfo = downloadInfo;
        this.downloader.taskId = downloadInfo.getDownloadKey();
        this.downloader.listener = listener;

        String taskId = this.downloader.taskId;
        ApkDownloadConfig storeInfo = CacheStore.getInfo(taskId);
        // No saved record, or no download directory, means a fresh download from progress 0.
        if (storeInfo == null) {
            this.downloader.downloadInfo.progress = 0;
            return;
        }

        if (this.downloader.downloadDir == null) {
            this.downloader.downloadInfo.progress = 0;
            return;
        }

        this.downloader.saveFile = new File(this.downloader.downloadDir, storeInfo.getFileName());
        // Resumes only when the partial file is on disk; downloadedSize comes from the real file
        // length, not from the saved progress.
        if (this.downloader.saveFile.exists()) {
            this.downloader.downloadedSize = this.downloader.saveFile.length();
            this.downloader.totalSize = storeInfo.fileSize;
            // A saved progress of 5 is carried over as downloader status 5.
            if (storeInfo.progress == 5) {
                this.downloader.status = 5;
            }

            if (this.downloader.listener != null && this.downloader.downloadInfo != null) {
                // The restored sizes are reported asynchronously through DelayedRunnable on the
                // default executor.
                AdConstants.DEFAULT_INSTANCE.execute(new DelayedRunnable(this.downloader, this.downloader.totalSize, this.downloader.downloadedSize));
            }

            this.downloader.downloadInfo.downloadUrl = storeInfo.downloadUrl;
            this.downloader.downloadInfo.progress = storeInfo.progress;
            this.downloader.downloadInfo.fileName = storeInfo.getFileName();
            this.downloader.downloadInfo.fileSize = storeInfo.fileSize;
            this.downloader.downloadInfo.realDt = storeInfo.realDt;

            // The merged info is written back so the store matches the restored state.
            CacheStore.saveInfo(this.downloader.downloadInfo);
            this.downloader.isStopped = true;
        } else {
            String taskId2 = this.downloader.taskId;
            // A record whose file is gone is removed so it is not restored again.
            CacheStore.remove(taskId2);
            this.downloader.downloadInfo.progress = 0;
        }
    }

    public final void start() {
        if (this.downloader.downloadDir == null) {
            this.downloader.onDownloadFailed("code:0;msg:dir_null");
            return;
        }

        if (!this.downloader.downloadDir.exists()) {
            // mkdirs returning false counts as failure here only because exists() was already
            // false.
            if (!this.downloader.downloadDir.mkdirs()) {
                this.downloader.onDownloadFailed("code:1;msg:dir_fail");
                return;
            }
        }

        // controlState is set before the task is queued, so the worker starts with it already in
        // place.
        this.downloader.controlState = 1;
        TaskExecutors.executor.execute(new LockedUpdateTask(this.downloader));
    }
}
