package com.norvabex.sspsdk.internal;

/**
 * Told by the {@link BackgroundWatcher} that a package was installed: the manager's restore task
 * then checks the stored downloads for installs, reports them and finishes their tasks.
 */
public final class NetworkStateListener implements ObjectResultCallback {
    public final DownloadTaskManager manager;

    public NetworkStateListener(DownloadTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(Object packageName) {
        TaskExecutors.executor.execute(new DownloadRestoreTask(manager));
    }
}
