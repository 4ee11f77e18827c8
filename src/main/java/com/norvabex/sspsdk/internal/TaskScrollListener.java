package com.norvabex.sspsdk.internal;

import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.ssp.taskpage.TaskAdapter;

/**
 * Updates the task rows' visibility (and so their exposure reports) as the list scrolls.
 */
public final class TaskScrollListener extends RecyclerView.OnScrollListener {
    public final TaskAdapter adapter;

    public TaskScrollListener(TaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        TaskAdapter.updateItemVisibility(adapter);
    }
}
