/*
 * Runnable that applies TaskAdapter.updateItemVisibility to the adapter it was given at
 * construction.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.ssp.taskpage.TaskAdapter;

public final class TaskPageStarter implements Runnable {
    public final TaskAdapter taskPage;

    public TaskPageStarter(TaskAdapter taskAdapterVar) {
        this.taskPage = taskAdapterVar;
    }

    @Override
    public final void run() {
        TaskAdapter.updateItemVisibility(this.taskPage);
    }
}
