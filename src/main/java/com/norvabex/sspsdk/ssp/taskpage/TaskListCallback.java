/*
 * Takes the loaded task list and fills the page with it. If the first entry's owner has adMode 1,
 * that entry becomes the ad row in the adapter's taskItemView and its ads start loading; otherwise
 * the time mission is hidden and the ad state is reset. The remaining entries replace the
 * adapter's items and the stored visible range is cleared. A TaskPageStarter is then posted 300 ms
 * later on the main handler, and the rows slide in from the left while fading in.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import com.norvabex.sspsdk.internal.AdConstants;
import com.norvabex.sspsdk.internal.ObjectResultCallback;
import com.norvabex.sspsdk.internal.RewardTipConfig;
import com.norvabex.sspsdk.internal.SplashEventHandler;
import com.norvabex.sspsdk.internal.TaskPageStarter;
import com.norvabex.sspsdk.internal.UiThreadRunner;

import java.util.ArrayList;
import java.util.List;

public final class TaskListCallback implements ObjectResultCallback {

    public final QyTaskPageActivity activity;

    public TaskListCallback(QyTaskPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object data) {
        List<RewardTipConfig> rewardTips = (List<RewardTipConfig>) data;

        // A list with one entry or none counts as empty and shows the no-ad tips, even when that
        // one entry is an ad.
        if (rewardTips == null || rewardTips.size() <= 1) {
            QyTaskPageActivity.showNoAdTips(activity);
            return;
        }

        List<RewardTipConfig> contentTips = new ArrayList<>();

        boolean allowAds = false;
        RewardTipConfig firstItem = rewardTips.get(0);

        if (firstItem.owner.adMode == 1) {
            // 绑定广告
            TaskAdapter adAdapter = activity.adapter;
            adAdapter.taskItemView.bindItem(firstItem);
            adAdapter.taskItemView.setVisible(true);
            adAdapter.taskItemView.onAttach();
            adAdapter.taskItemView.setCallback(new SplashEventHandler(adAdapter));

            // This makes the copy loop start at index 1, so the ad entry does not also appear as a
            // list row.
            allowAds = true;

            QyTaskPageActivity.loadAds(activity, firstItem.owner.adList);
        } else {
            QyTaskPageActivity.hideTimeMission(activity);
            QyTaskPageActivity.resetAdState(activity);
        }
        // 任务数据
        for (int i = allowAds ? 1 : 0; i < rewardTips.size(); i++) {
            contentTips.add(rewardTips.get(i));
        }

        // 添加数据
        TaskAdapter adapter = activity.adapter;
        adapter.items.clear();
        adapter.items.addAll(contentTips);
        adapter.notifyDataSetChanged();

        // With both ends at NO_POSITION, the next visibility pass treats every row as previously
        // hidden, so each fully visible row gets setVisible(true).
        adapter.firstVisiblePos = RecyclerView.NO_POSITION;
        adapter.lastVisiblePos = RecyclerView.NO_POSITION;

        UiThreadRunner runner = AdConstants.DEFAULT_INSTANCE;
        try {
            // The 300 ms delay matches the length of the slide-in animation.
            runner.mainHandler.postDelayed(new TaskPageStarter(adapter), 300L);
        } catch (Exception e) {
            // 忽略投递失败
        }

        // 列表项从左侧滑入并淡入
        ViewGroup listView = adapter.recyclerView;
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());
        // Each row starts half the parent's width to the left and moves to its place, with no
        // vertical motion.
        Animation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(300L);
        Animation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300L);
        set.addAnimation(slideIn);
        set.addAnimation(fadeIn);

        LayoutAnimationController controller = new LayoutAnimationController(set);
        // Each row starts 0.15 of the 300 ms animation, 45 ms, after the row above it.
        controller.setDelay(0.15f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

        listView.setLayoutAnimation(controller);
        listView.scheduleLayoutAnimation();

        contentTips.size();
    }
}
