/*
 * Runnable that, unless the downloader's controlState is 2, reports progress for its task to the
 * wrapped listener and queues a DownloadCheckTask for the same app and apk name on the shared
 * DelayedTaskQueue.
 */
package com.norvabex.sspsdk.internal;

public final class AdEventReportTask implements Runnable {
    public final ApkDownloader request;

    public AdEventReportTask(ApkDownloader request, String path) {
        this.request = request;
    }

    @Override
    public void run() {
        if (request.controlState != 2) {
            ValueHolder listener = request.listener;
            String taskKey = request.taskId;
            ApkDownloadConfig task = request.downloadInfo;
            String appName = task.appName;
            // slotId actually holds the apk name; it feeds both the ViewResult and the check task.
            String slotId = task.apkName;
            listener.wrapped.notifyProgress(taskKey, appName, new ViewResult(slotId));
            // also queue a follow-up install check
            DownloadCheckTask downloadCheckTask = new DownloadCheckTask(appName, slotId);
            DelayedTaskQueue.getInstance().enqueue(downloadCheckTask);
        }
    }
}
