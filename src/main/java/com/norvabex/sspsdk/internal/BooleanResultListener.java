/*
 * Receives a Boolean result and, only when it is false, queues a DownloadRestoreTask for the
 * manager on TaskExecutors.executor. A true result does nothing.
 */
package com.norvabex.sspsdk.internal;

/**
 * Boolean result listener.
 */
public final class BooleanResultListener implements ObjectResultCallback {
    public final DownloadTaskManager manager;

    public BooleanResultListener(DownloadTaskManager downloadTaskManager) {
        manager = downloadTaskManager;
    }

    @Override
    public final void onResult(Object obj) {
        // The result must be a non-null Boolean, since it is cast and unboxed.
        if (!(Boolean) obj) {
            TaskExecutors.executor.execute(new DownloadRestoreTask(manager));
        }
    }
}
