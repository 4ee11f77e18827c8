/*
 * Renders one task card for a `RewardTipConfig` and turns the user's visit to an ad into task
 * progress. `bindItem` fills the app name and icon and the status texts, and `setCallback` must
 * also be called before the first return from a click. A click reports events, opens non-union ads
 * through `ClickActionHandler` and records the click time. When the window becomes visible again,
 * `onWindowVisibilityChanged` compares the time away with `rewardDurationMillis`. It either
 * advances the item to status 3 and calls the callback, or stores the remaining time.
 */
package com.norvabex.sspsdk.ssp.taskpage;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Constraints;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.internal.TouchEventInfo;
import com.norvabex.sspsdk.internal.ClickBean;
import com.norvabex.sspsdk.internal.IntentUtils;
import com.norvabex.sspsdk.internal.ConfigHolder;
import com.norvabex.sspsdk.internal.ToastUtils;
import com.norvabex.sspsdk.internal.ViewUtils;
import com.norvabex.sspsdk.internal.DisplayUtils;
import com.norvabex.sspsdk.internal.IntOps;
import com.norvabex.sspsdk.internal.AdEventTracker;
import com.norvabex.sspsdk.internal.ErrorLogTask;
import com.norvabex.sspsdk.internal.RewardTipConfig;
import com.norvabex.sspsdk.internal.BaseAdView;
import com.norvabex.sspsdk.internal.ReportKeys;
import com.norvabex.sspsdk.internal.ObjectResultCallback;
import com.norvabex.sspsdk.internal.ClickActionHandler;
import com.norvabex.sspsdk.internal.ClickType;

import java.util.HashMap;
import java.util.Locale;

public class TaskAdItemView extends BaseAdView {

    private final QYNiceImageView appIcon;
    private final TextView appButton;
    private final TextView appTitle;
    private final TextView appName;
    private final View cardBackground;

    /**
     * Set by `bindItem`; exposure, clicks and state updates all read it, so it must be bound
     * first.
     */
    private RewardTipConfig item;
    private ObjectResultCallback callback;
    /**
     * Exposure is reported whenever one of `visible` and `attached` turns true while the other
     * already is, so it can be reported more than once.
     */
    private boolean visible;
    private boolean attached;

    /**
     * 0 means no visit is pending; otherwise it holds the `elapsedRealtime` of a click. The value
     * 1, set for status 4, makes the time away nearly the whole uptime, so the next visible window
     * takes the reward path.
     */
    private long clickTime;

    /**
     * -999 marks that no touch has been recorded yet.
     */
    private float touchDownX = -999.0f;
    private float touchDownY = -999.0f;
    private float touchX = -999.0f;
    private float touchY = -999.0f;
    private float touchRawX;
    private float touchRawY;

    private final DebouncedClickListener clickListener = new DebouncedClickListener(this);

    public TaskAdItemView(Context context) {
        this(context, null);
    }

    public TaskAdItemView(Context context, AttributeSet attrs) {
        super(context);
        this.visible = false;
        this.attached = false;
        this.clickTime = 0L;
        setLayoutParams(new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_PARENT, Constraints.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.qy_task_listitem_icon_pic, this, true);
        appName = findViewById(R.id.qy_app_name);
        appTitle = findViewById(R.id.qy_app_title);
        appIcon = findViewById(R.id.qy_app_icon);
        appButton = findViewById(R.id.qy_app_button);
        cardBackground = findViewById(R.id.qy_card_bg);
        // Rounds the icon corners with a 10 dp radius.
        DisplayUtils.clipToRoundedCorners(appIcon, (float) DisplayUtils.dpToPx(context, (float) 10));
    }

    /**
     * Union ads leave the card without a click listener, so `onClick` runs only for non-union
     * items.
     */
    final void bindItem(RewardTipConfig taskConfig) {
        this.item = taskConfig;
        appName.setText(taskConfig.owner.appName);
        appIcon.setImageUrl(taskConfig.owner.iconUrl);
        // Passing the item's own status refreshes both texts without changing state.
        updateState(taskConfig.status);
        if (taskConfig.owner.isUnionAd()) {
            cardBackground.setOnClickListener(null);
            return;
        }
        cardBackground.setOnClickListener(clickListener);
    }

    final void setCallback(ObjectResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onAttach() {
        this.attached = true;
        reportExposure();
    }

    protected final void setVisible(boolean visible) {
        this.visible = visible;
        if (visible) {
            reportExposure();
        }
    }

    @Override
    public final void onDetach() {
        this.attached = false;
    }

    /**
     * Sends event 12 with the view rectangle and a size string such as "1080_240".
     */
    protected final void reportExposure() {
        if (attached && visible) {
            HashMap map = new HashMap(4);
            map.put(ReportKeys.KEY_VIEW_COORDINATE, ViewUtils.getViewRect(this));
            map.put(ReportKeys.KEY_AD_VIEW_RECT, getWidth() + "_" + getHeight());
            AdEventTracker.getInstance().dispatchAdEvent(12, item.owner, map);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            touchX = ev.getX();
            touchY = ev.getY();
            touchRawX = ev.getRawX();
            touchRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports events 21 and 19 with the same click data. An ad of click type 3 whose package,
     * named by "apkName", is missing shows a 4-second toast. Non-union ads open through
     * `performClick`, where a result of -1 stops here and a result of 4 adds event 25. If the
     * status is already past browsing, only status 4 gets a pending time. Otherwise the status
     * becomes 2 and the click time is stored.
     */
    protected final void onClick(View v) {
        TouchEventInfo touchInfo = new TouchEventInfo();
        touchInfo.touchSource = ClickType.LIMIT_GRAPHIC;
        touchInfo.view = this;
        touchInfo.rawX = touchDownX;
        touchInfo.rawY = touchDownY;
        touchInfo.upX = touchX;
        touchInfo.upY = touchY;
        touchInfo = touchInfo.withPosition(touchRawX, touchRawY);
        touchInfo.clickId = ViewUtils.getViewRect(v);
        ClickBean clickData = new ClickBean(touchInfo);
        AdEventTracker.getInstance().dispatchAdEvent(21, item.owner, ViewUtils.buildReportParams(clickData, this));
        AdEventTracker.getInstance().dispatchAdEvent(19, item.owner, ViewUtils.buildReportParams(clickData, this));
        boolean installed = true;
        if (item.owner.clickThroughType == 3 && !IntentUtils.isPackageInstalled(item.owner.getCreativeInfo().optString("apkName"))) {
            ToastUtils.showToast(getContext(), "需要您先安装应用，再打开浏览才能领取进度奖励。", 4000);
            installed = false;
        }
        String logMessage = item.toLogString() + ", 点击, 应用安装：" + installed;
        ConfigHolder.defaultHolder.executor.submit(new ErrorLogTask("ssp_task_page", logMessage, null));
        if (!item.owner.isUnionAd()) {
            int result = ClickActionHandler.performClick(this.getContext(), item.owner, clickData);
            if (result == -1) {
                return;
            }
            if (result == 4) {
                AdEventTracker.getInstance().dispatchAdEvent(25, item.owner, null);
            }
        }
        int flags = item.status;
        if (IntOps.decrementChecked(flags) > 1) {
            if (flags == 4) {
                clickTime = 1;
            }
            return;
        }
        if (IntOps.decrementChecked(item.status) <= IntOps.decrementChecked(2)) {
            item.status = 2;
        }
        clickTime = SystemClock.elapsedRealtime();
    }

    /**
     * Ignores a state whose `IntOps.decrementChecked` value is below that of the current status,
     * so a lower state cannot replace a higher one by that measure.
     */
    final void updateState(int currentState) {
        if (IntOps.decrementChecked(currentState) < IntOps.decrementChecked(item.status)) {
            return;
        }
        if (IntOps.decrementChecked(item.status) <= IntOps.decrementChecked(currentState)) {
            item.status = currentState;
        }
        // Durations show in whole seconds rounded up, so 15,200 ms reads as 16; status 2 uses
        // `rdesc`, and states without their own text use `desc`.
        appTitle.setText(item.status == 2 ? item.rdesc.replace("%nrt", ((int) Math.ceil((double) item.rewardDurationMillis / 1000)) + "秒") : item.status == 3 ? "进度奖励下发中" : item.status == 5 ? "任务已完成" : item.status == 4 ? "奖励下发失败点击重新领取" : item.desc.replace("%nrt", ((int) Math.ceil((double) item.rewardDurationMillis / 1000)) + "秒"));
        // The browse label adds the reward percent, so 20 shows "浏览 +20%".
        appButton.setText(item.status == 5 ? "已完成" : item.status == 4 ? "领取奖励" : item.status == 3 ? "下发中" : String.format(Locale.CHINA, "浏览 +%d%%", item.owner.rewardPercent));
        if (currentState == 5) {
            appButton.setAlpha(0.5f);
        } else {
            appButton.setAlpha(1.0f);
        }
    }

    @Override
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == 0) {
            if (clickTime != 0) {
                long timeDiff = SystemClock.elapsedRealtime() - clickTime;
                // For click type 3 the install is checked again, and a missing app keeps the task
                // at status 2 without using up any duration.
                if (item.owner.clickThroughType == 3 && !IntentUtils.isPackageInstalled(item.owner.getCreativeInfo().optString("apkName"))) {
                    updateState(2);
                    ToastUtils.showToast(getContext(), item.firstToast, 2000);
                    String logMessage = item.toLogString() + ", double check.应用未安装";
                    ConfigHolder.defaultHolder.executor.submit(new ErrorLogTask("ssp_task_page", logMessage, null));
                } else {
                    RewardTipConfig item2 = item;
                    long remaining = item2.rewardDurationMillis - timeDiff;
                    if (remaining < 1000) {
                        updateState(3);
                        callback.onResult(item);
                        String logMessage = item.toLogString() + ", checking";
                        ConfigHolder.defaultHolder.executor.submit(new ErrorLogTask("ssp_task_page", logMessage, null));
                    } else {
                        item2.rewardDurationMillis = remaining;
                        updateState(2);
                        StringBuilder append = new StringBuilder().append(item.toLogString()).append(", check remaining");
                        String logMessage = append.append(item.rewardDurationMillis).toString();
                        ConfigHolder.defaultHolder.executor.submit(new ErrorLogTask("ssp_task_page", logMessage, null));
                        ToastUtils.showToast(getContext(), item.firstToast, 2000);
                    }
                }
                // Clearing the time makes each click produce at most one check.
                clickTime = 0L;
            }
        }
    }
}
