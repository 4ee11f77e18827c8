/*
 * Supplies the task list RecyclerView with RewardTipConfig rows, each shown in a TaskAdItemView,
 * and tracks which rows are on screen so each view is told when it is shown or hidden. Attaching
 * the adapter adds a TaskScrollListener to the list. Binding gives each row a SplashEventHandler
 * that points back to this adapter. Reward answers come in through onTaskRewarded, which updates a
 * list row with a payload, or updates the separate taskItemView ad row that TaskListCallback binds
 * outside the list.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.internal.RewardTipConfig;
import com.norvabex.sspsdk.internal.TaskAdViewHolder;
import com.norvabex.sspsdk.internal.SplashEventHandler;
import com.norvabex.sspsdk.internal.TaskPageStub;
import com.norvabex.sspsdk.internal.TaskScrollListener;

import java.util.ArrayList;
import java.util.List;

public final class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned for rows whose owner is an ad. Other rows get the default type 0, but
     * onCreateViewHolder builds the same view for both types.
     */
    private static final int ITEM_VIEW_TYPE_AD = 1;

    public RecyclerView recyclerView;
    public final ArrayList<RewardTipConfig> items;
    public TaskAdItemView taskItemView;
    public final TaskPageStub pageStub;

    /**
     * Always true, so a row counts as visible only when all of it is on screen.
     */
    public final boolean onlyFullyVisible = true;
    /**
     * The range that was visible at the last updateItemVisibility call. NO_POSITION (-1) means
     * none, and TaskListCallback sets both fields back to it after replacing the items.
     */
    public int firstVisiblePos = RecyclerView.NO_POSITION;
    public int lastVisiblePos = RecyclerView.NO_POSITION;

    public TaskAdapter(TaskPageStub pageStub) {
        items = new ArrayList<>();
        this.pageStub = pageStub;
    }

    /**
     * The reward answer of a browsed task: granted, the task is done (5) and the page's progress
     * moves on by the task's percent; refused, it may be claimed again (4).
     */
    public static void onTaskRewarded(TaskAdapter adapter, RewardTipConfig item, boolean granted) {
        item.status = granted ? 5 : 4;
        // indexOf matches with equals. An item that is not in the list, such as the ad entry
        // TaskListCallback binds to taskItemView, is refreshed on that view directly.
        int position = adapter.items.indexOf(item);
        if (position >= 0) {
            // Passing the item as a payload makes the payload onBindViewHolder call only
            // updateState, not a full rebind.
            adapter.notifyItemChanged(position, item);
        } else {
            adapter.taskItemView.updateState(item.status);
        }
        if (granted) {
            // With progress at 40 and rewardPercent 20, animateProgress receives 60.
            QyTaskPageActivity.animateProgress(adapter.pageStub.activity, adapter.pageStub.activity.currentProgress + item.owner.rewardPercent);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (items.get(position).owner.isAd()) {
            return ITEM_VIEW_TYPE_AD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Kept for updateItemVisibility, which returns early while this is null; detaching clears
        // it.
        this.recyclerView = recyclerView;
        if (recyclerView == null) {
            return;
        }

        recyclerView.addOnScrollListener(new TaskScrollListener(this));
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        this.recyclerView = null;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Every view type gets the same kind of view, which the bind methods cast back through
        // TaskAdViewHolder.
        return new TaskAdViewHolder(new TaskAdItemView(context));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskAdViewHolder taskAdViewHolder = (TaskAdViewHolder) holder;
        RewardTipConfig item = items.get(position);
        item.getTaskKey();

        // bind data
        taskAdViewHolder.taskItemView.bindItem(item);
        // Each bind sets a new SplashEventHandler, so the row's callbacks reach this adapter.
        taskAdViewHolder.taskItemView.setCallback(new SplashEventHandler(this));
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        TaskAdViewHolder taskAdViewHolder = (TaskAdViewHolder) holder;

        // An empty payload list means a full bind. Any payload, such as the item sent by
        // onTaskRewarded, only refreshes the row's status.
        if (payloads.isEmpty()) {
            RewardTipConfig item = items.get(position);
            item.getTaskKey();

            // bind data
            taskAdViewHolder.taskItemView.bindItem(item);

            taskAdViewHolder.taskItemView.setCallback(new SplashEventHandler(this));
        } else {
            // refresh data.
            RewardTipConfig item = items.get(position);
            item.getTaskKey();

            taskAdViewHolder.taskItemView.updateState(item.status);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Checks every position in the union of the stored range and the current range. It calls
     * setVisible only on rows whose visibility has changed, then stores the new fully visible
     * range. It expects a LinearLayoutManager.
     */
    public static void updateItemVisibility(TaskAdapter adapter) {
        if (adapter.recyclerView == null || adapter.recyclerView.getLayoutManager() == null) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) adapter.recyclerView.getLayoutManager();
        RecyclerView.ViewHolder viewHolder;

        int currentFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int currentLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Example: stored 2..5 and current 4..8 make the loop run 2..8, so rows 2 and 3, which
        // just left, and rows 6 to 8, which just came in, are all checked. With the stored range
        // at -1 the loop starts at -1.
        int firstVisiblePos = Math.min(adapter.firstVisiblePos, currentFirstVisibleItemPosition);
        int lastVisiblePos = Math.max(adapter.lastVisiblePos, currentLastVisibleItemPosition);

        // 只通知可见状态发生变化的条目
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            viewHolder = adapter.recyclerView.findViewHolderForAdapterPosition(i);
            // Positions with no bound holder are skipped and keep their last reported state.
            if (viewHolder == null) {
                continue;
            }

            View itemView = viewHolder.itemView;
            Rect visibleRect = new Rect();
            // A row whose on-screen part is smaller than its full size, such as one cut off at the
            // list edge, counts as hidden.
            boolean visible = itemView != null
                    && itemView.isShown()
                    && itemView.getGlobalVisibleRect(visibleRect)
                    && (!adapter.onlyFullyVisible
                    || (visibleRect.width() == itemView.getWidth()
                            && visibleRect.height() == itemView.getHeight()));

            // Whether this row was inside the range stored by the previous call.
            boolean lastVisible = adapter.firstVisiblePos <= i && i <= adapter.lastVisiblePos;

            if (visible != lastVisible) {
                TaskAdItemView view = ((TaskAdViewHolder) viewHolder).taskItemView;
                view.setVisible(visible);
            }
        }

        // Stores the range that matches the visibility test above, so partly shown rows are left
        // out when only fully visible rows count.
        adapter.firstVisiblePos = adapter.onlyFullyVisible
                ? layoutManager.findFirstCompletelyVisibleItemPosition() : currentFirstVisibleItemPosition;
        adapter.lastVisiblePos = adapter.onlyFullyVisible
                ? layoutManager.findLastCompletelyVisibleItemPosition() : currentLastVisibleItemPosition;
    }
}
