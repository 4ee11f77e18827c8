package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * Spacing between the rows of the task list.
 */
public final class TaskItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public TaskItemDecoration(QyTaskPageActivity activity) {
        spacing = DisplayUtils.dpToPx(activity, 8.0f);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? 0 : spacing, 0, 0);
    }
}
