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
            String downloadId = this.task.downloadInfo.downloadId;
            ViewResult viewResult = new ViewResult(6, 0.0f);
            holder.callback.onStatusChanged(taskId, downloadId, viewResult);
        }
    }
}
