/*
 * Reminder task of kind 2 for one package. It returns false when the package is installed, when
 * the manager has no loader for it, or when that loader's downloader status is not 5. Otherwise it
 * restarts the loader and returns true.
 */
package com.norvabex.sspsdk.internal;

/**
 * DownLoad check Task.
 */
public final class DownloadCheckTask extends ReminderTask {
    public DownloadCheckTask(String adId, String packageName) {
        super(2, adId, packageName);
    }

    @Override
    public final boolean shouldRemind() {
        if (IntentUtils.isPackageInstalled(mPackageName)) {
            return false;
        }
        DownloadTaskManager manager = DownloadTaskManager.getInstance();
        String packageName = this.mPackageName;
        // Holding the manager's lock keeps the lookup, the status check and the start consistent
        // with other code synchronized on the manager.
        synchronized (manager) {
            CacheLoader cacheLoader = (CacheLoader) manager.tasks.get(packageName);
            if (cacheLoader == null) {
                return false;
            }
            if (cacheLoader.downloader.status != 5) {
                return false;
            }
            cacheLoader.start();
            return true;
        }
    }
}
