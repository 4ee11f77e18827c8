/*
 * Runs one download pass of an ApkDownloader under its lock. The lock is only tried, never waited
 * on, so a pass that overlaps a running one is skipped instead of queued.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.locks.Lock;

public final class LockedUpdateTask implements Runnable {
    public final ApkDownloader owner;

    public LockedUpdateTask(ApkDownloader downloader) {
        owner = downloader;
    }

    @Override
    public final void run() {
        Lock lock = owner.lock;
        if (lock.tryLock()) {
            try {
                ApkDownloader.runDownload(owner);
            } finally {
                // Unlocking in finally frees the lock even when runDownload throws.
                lock.unlock();
            }
        } else {
            // 锁被占用时不再执行
            String taskId = owner.taskId;
        }
    }
}
