/*
 * Receives download-task broadcasts and, on the manager's notify action, starts the cache loader
 * registered under the intent's "taskId" extra.
 */
package com.norvabex.sspsdk.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 下载任务状态广播接收器
 */
public final class TaskBroadcastReceiver extends BroadcastReceiver {
    public final DownloadTaskManager receiver;

    public TaskBroadcastReceiver(DownloadTaskManager receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Broadcasts with any other action are ignored.
        if (this.receiver.notifyAction.equals(action)) {
            String taskId = intent.getStringExtra("taskId");
            // The map is read under the manager's lock; an unknown task id is ignored.
            synchronized (this.receiver) {
                CacheLoader cacheLoader = (CacheLoader) this.receiver.tasks.get(taskId);
                if (null == cacheLoader) {
                    return;
                }
                cacheLoader.start();
            }
        }
    }
}
