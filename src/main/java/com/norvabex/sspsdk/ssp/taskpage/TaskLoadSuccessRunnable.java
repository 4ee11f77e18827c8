/*
 * Applies a successful slot response on the UI thread: it hides the loading overlay, binds the
 * page data, then loads the response's ads.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.view.View;

import com.norvabex.sspsdk.internal.AdSlotInfo;

public final class TaskLoadSuccessRunnable implements Runnable {

    public final TaskLoadListener owner;
    public final AdSlotInfo item;

    public TaskLoadSuccessRunnable(TaskLoadListener owner, AdSlotInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        // 隐藏loading
        owner.activity.baseAdLoading.setVisibility(View.GONE);

        // item must not be null, because its ads field is read next.
        QyTaskPageActivity.bindPageData(owner.activity, item);

        QyTaskPageActivity.loadAds(owner.activity, item.ads);
    }
}
