/*
 * When run, sends a download progress value to the wrapped listener, tagged with the downloader's
 * task id and app name and wrapped in a ViewResult of type 2.
 */
package com.norvabex.sspsdk.internal;

/**
 * @ClassName: ProgressReportRunnable
 * @Description: 转发进度回调。
 */
public final class ProgressReportRunnable implements Runnable {

    public final float progress;
    public final ApkDownloader owner;

    public ProgressReportRunnable(ApkDownloader owner, float progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.listener.wrapped.notifyProgress(owner.taskId, owner.downloadInfo.appName, new ViewResult(2, progress));
    }
}
