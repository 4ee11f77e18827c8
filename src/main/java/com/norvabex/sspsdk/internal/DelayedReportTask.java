/*
 * Runnable that, unless the downloader's controlState is 2, sends a progress notice built from
 * ViewResult(6, 0.0f) with the task id and app name to the listener.
 */
package com.norvabex.sspsdk.internal;

public final class DelayedReportTask implements Runnable {
    public final ApkDownloader task;

    public DelayedReportTask(ApkDownloader task) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (this.task.controlState != 2) {
            ValueHolder holder = this.task.listener;
            String taskId = this.task.taskId;
            String appName = this.task.downloadInfo.appName;
            ViewResult viewResult = new ViewResult(6, 0.0f);
            holder.wrapped.notifyProgress(taskId, appName, viewResult);
        }
    }
}
