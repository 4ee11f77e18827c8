package com.norvabex.sspsdk.internal;

import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.ssp.taskpage.TaskAdItemView;

/**
 * Keeps a typed reference to the item view, so binding needs no cast from itemView.
 */
public final class TaskAdViewHolder extends RecyclerView.ViewHolder {
    public final TaskAdItemView taskItemView;

    public TaskAdViewHolder(TaskAdItemView view) {
        super(view);
        this.taskItemView = view;
    }
}
