/*
 * Handles a failed page request on the UI thread and hides the loading overlay first. It binds the
 * returned slot data when there is some and mode is not 1. If the data was already loaded it
 * continues without ads; otherwise it shows a network error with a retry button.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.view.View;

import com.norvabex.sspsdk.internal.AdSlotInfo;

import java.util.ArrayList;

public final class TaskLoadFailRunnable implements Runnable {

    public final TaskLoadListener owner;
    public final AdSlotInfo item;
    /**
     * The code from TaskLoadListener.onFailure; a value of 1 means the returned item is ignored.
     */
    public final int mode;

    public TaskLoadFailRunnable(TaskLoadListener owner, AdSlotInfo item, int code) {
        this.owner = owner;
        this.item = item;
        this.mode = code;
    }

    @Override
    public final void run() {
        owner.activity.baseAdLoading.setVisibility(View.GONE);

        if (item != null && mode != 1) {
            QyTaskPageActivity.bindPageData(owner.activity, item);

            QyTaskPageActivity.loadAds(owner.activity, (ArrayList) null);
        } else if (owner.activity.dataLoaded.get()) {
            QyTaskPageActivity.loadAds(owner.activity, (ArrayList) null);
        } else {
            owner.activity.loadingIcon.setVisibility(View.GONE);
            owner.activity.loadingDesc.setText("网络异常\n任务加载失败，请检查网络后重试");
            owner.activity.loadingRetry.setVisibility(View.VISIBLE);
        }
    }
}
