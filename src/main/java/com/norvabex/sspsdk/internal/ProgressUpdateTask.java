package com.norvabex.sspsdk.internal;

/**
 * 下载进度通知任务
 */
public final class ProgressUpdateTask implements Runnable {
    public final ApkDownloader owner;
    public final float value;

    public ProgressUpdateTask(ApkDownloader apk, long sm, float value, float mx) {
        this.owner = apk;
        this.value = value;
    }

    @Override
    public void run() {
        // No progress is sent while controlState is 2. Otherwise value is wrapped in a ViewResult
        // of type 1.
        if (owner.controlState != 2) {
            owner.listener.wrapped.notifyProgress(owner.taskId, owner.downloadInfo.appName, new ViewResult(1, value));
        }
    }
}
