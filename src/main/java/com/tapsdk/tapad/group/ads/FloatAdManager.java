/*
 * Shows a countdown badge as an overlay layer on the foreground Activity's DecorView, counts time
 * only while that host Activity is resumed, and reports shown, completed and clicked events to a
 * listener. start registers app-wide lifecycle callbacks and calls showOverlay, posting
 * RetryShowTask runs if that fails. Lifecycle callbacks then pause, resume or first attach the
 * overlay, and stop tears everything down. start and stop repost themselves to the main thread,
 * where lifecycle callbacks and Handler tasks also run, so state changes stay on one thread.
 * Elapsed time is accumulatedMs plus the span since resumeTimeMs while running, and tickTask
 * redraws the badge through refreshOverlay about every 16 ms.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.tapsdk.tapad.ActivityTracker;
import com.tapsdk.tapad.ActivityUtils;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.CountdownRewardView;
import com.tapsdk.tapad.Environment;
import com.tapsdk.tapad.RewardConfig;
import com.tapsdk.tapad.GlowContainer;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 悬浮倒计时层
 *
 * 行为特征：
 * 1. 挂载到当前 Activity 的 DecorView 上，切走时暂停计时，回到挂载的 Activity 时继续计时。
 * 2. 触摸穿透：广告之外的区域事件透给下层 Activity。
 * 3. 计时 / 关闭按钮完全由 FloatAdManager 自己管理，计时结束后才响应点击。
 */
public final class FloatAdManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Listener calls all happen on the main thread. shownReported and completedReported limit
     * onShown and onCompleted to one call each, while onClicked fires on every click after the
     * countdown ends.
     */
    public interface TrackerListener {

        void onShown(FloatAdManager manager);

        void onCompleted(FloatAdManager manager);

        void onClicked(FloatAdManager manager);
    }

    /**
     * 用于限定可显示悬浮层的 Activity 的过滤器
     */
    public interface ActivityFilter {
    }

    /**
     * Main-looper handler used to move start and stop onto the UI thread and to run tickTask and
     * the retries; stop clears every message it holds.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RewardConfig adConfig;
    public final TrackerListener listener;
    public final ActivityFilter filter;
    public final boolean checkTopActivity;
    /**
     * The Activity the ad came from; isEligible rejects it, so the overlay only appears over some
     * other Activity. It is held weakly so the manager does not keep it alive.
     */
    public final WeakReference<Activity> ownerActivity;

    /**
     * Despite its name, this holds the Activity the overlay layer is attached to. Only showOverlay
     * sets it, and the lifecycle callbacks compare against it to pause, resume or stop.
     */
    public WeakReference<Activity> resumedActivity = new WeakReference<>(null);
    /**
     * The most recently resumed or detected foreground Activity; it is cleared when that Activity
     * pauses or is destroyed, and showOverlay tries it first.
     */
    public WeakReference<Activity> lastActivity = new WeakReference<>(null);
    // 记录出现过的可用 Activity
    public final ArrayList<WeakReference<Activity>> trackedActivities = new ArrayList<>();

    /**
     * container and adView are null until showOverlay succeeds and again after stop, so container
     * == null means nothing is attached.
     */
    public TouchForwardLayout container;
    public GlowContainer adView;

    public boolean released;
    /**
     * Starts true so the first successful attach flips it and starts the clock; it also stays true
     * once the countdown is done, which freezes getElapsedMs.
     */
    public boolean paused = true;
    /**
     * Milliseconds counted over earlier resumed spans; e.g. resumed at 10000 and paused at 11500
     * adds 1500 here.
     */
    public long accumulatedMs;
    public long resumeTimeMs;
    public boolean shownReported;
    public boolean completedReported;
    public boolean countdownDone;
    /** 计时被暂停的次数 */
    public int pauseCount;

    /**
     * filter arrives as a BridgeCallbackHandler and is stored as an ActivityFilter; isEligible
     * casts it back to read its bridge. checkTopActivity is fixed to true.
     */
    public FloatAdManager(RewardConfig adConfig, Activity ownerActivity,
                          TrackerListener listener, BridgeCallbackHandler filter) {
        this.adConfig = adConfig;
        this.listener = listener;
        this.filter = filter;
        this.checkTopActivity = true;
        this.ownerActivity = new WeakReference<>(ownerActivity);
    }

    /**
     * 启动悬浮广告：注册生命周期回调并尝试显示悬浮层，失败时延迟重试。
     */
    public void start() {
        // A call from another thread reposts itself to the main thread and returns, so the rest
        // only runs there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            });
            return;
        }
        if (released) {
            return;
        }
        // 用全局 Application 上下文注册生命周期回调
        if (AppContextHolder.context instanceof Application) {
            ((Application) AppContextHolder.context).registerActivityLifecycleCallbacks(this);
        }
        // 记录当前前台 Activity
        Activity topActivity = getCurrentActivity();
        // Seeds lastActivity so showOverlay and isEligible's foreground test can accept this
        // Activity.
        if (topActivity != null) {
            lastActivity = new WeakReference<>(topActivity);
        }
        // 时长不大于 0：直接视为计时完成
        if (adConfig.countdownSeconds <= 0d) {
            // A non-positive duration counts as finished at once; paused stays true, so no tick is
            // ever scheduled.
            countdownDone = true;
            paused = true;
        }
        boolean posted = showOverlay();
        if (posted) {
            // 悬浮层挂载成功
            if (countdownDone) {
                // 0s广告
                refreshOverlay();
                // Zero-length ad: show the finished state and report completion. showOverlay has
                // already reported shown on success, and the flag keeps it from firing twice.
                if (!completedReported) {
                    completedReported = true;
                    listener.onCompleted(this);
                }
                if (!shownReported) {
                    shownReported = true;
                    listener.onShown(this);
                }
            } else if (!released && !countdownDone && paused) {
                // Starts the clock from now. Any queued tick is removed before posting, so only
                // one tick chain runs.
                paused = false;
                resumeTimeMs = SystemClock.elapsedRealtime();
                mainHandler.removeCallbacks(tickTask);
                mainHandler.post(tickTask);
            }
            return;
        }
        // 未成功：延迟重试
        for (long delay : RETRY_DELAYS_MS) {
            // All three retries are posted now, so they fire 150, 500 and 1000 ms after this call,
            // not cumulatively; each one quits once a container exists.
            mainHandler.postDelayed(new RetryShowTask(this), delay);
        }
    }

    /**
     * Teardown that can run only once. released is set first so that queued tasks, clicks and
     * repeat calls all see it.
     */
    public void stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop();
                }
            });
            return;
        }
        if (released) {
            return;
        }
        released = true;
        try {
            if (AppContextHolder.context instanceof Application) {
                ((Application) AppContextHolder.context).unregisterActivityLifecycleCallbacks(this);
            }
        } catch (Exception e) {
            // ignore
        }
        // A null token clears tickTask, the retry tasks and any reposted start or stop in one
        // call.
        mainHandler.removeCallbacksAndMessages(null);
        if (container != null) {
            try {
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
            } catch (Exception e) {
                // ignore
            }
            container = null;
        }
        adView = null;
        trackedActivities.clear();
    }

    // 每帧刷新倒计时，到时后标记完成并通知
    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (released) {
                return;
            }
            refreshOverlay();
            // Completion is reached when elapsed time meets the duration, e.g. 2500 ms for 2.5 s.
            if (!countdownDone && getElapsedMs() >= getDurationMs()) {
                if (released || countdownDone) {
                    return;
                }
                countdownDone = true;
                // Once paused is true, getElapsedMs returns only accumulatedMs. Raising it to at
                // least the duration makes remaining 0 and progress 1, e.g. a stored 1200 with a
                // 2500 ms duration becomes 2500.
                accumulatedMs = Math.max(accumulatedMs, getDurationMs());
                paused = true;
                mainHandler.removeCallbacks(tickTask);
                refreshOverlay();
                if (!completedReported) {
                    completedReported = true;
                    listener.onCompleted(FloatAdManager.this);
                }
                return;
            }
            // Reschedules about once per frame only while running; a pause removes the tick and a
            // resume posts it again.
            if (!paused) {
                mainHandler.postDelayed(this, 16L);
            }
        }
    };

    /**
     * Delays, each measured from the start call, for the three retry attempts.
     */
    public static final long[] RETRY_DELAYS_MS = {150L, 500L, 1000L};

    /**
     * 判断悬浮层能否挂到该 Activity：需有效、通过过滤器、（开启时）为前台 Activity，且不是来源 Activity。
     */
    public boolean isEligible(Activity activity) {
        if (ActivityUtils.isInvalid(activity)) {
            return false;
        }
        // When a filter is set, the Activity must also pass the check RewardCapsuleBridge makes
        // with the handler's bridge.
        if (filter != null && !RewardCapsuleBridge.isWindowFocused(((BridgeCallbackHandler) filter).bridge, activity)) {
            return false;
        }
        if (checkTopActivity) {
            // The Activity counts as foreground if it hosts the overlay or is lastActivity.
            // Otherwise it must equal the Activity found by reflection, which then becomes
            // lastActivity.
            boolean topOk = (activity == resumedActivity.get()) || (activity == lastActivity.get());
            if (!topOk) {
                Activity cur = getCurrentActivity();
                if (activity == cur) {
                    topOk = true;
                    lastActivity = new WeakReference<>(activity);
                }
            }
            if (!topOk) {
                return false;
            }
        }
        // Final rule: never the owner Activity, even when it is in the foreground.
        return activity != ownerActivity.get();
    }

    /**
     * Positive durations round to milliseconds with a floor of 1, e.g. 2.5 s gives 2500 and 0.0004
     * s gives round(0.4) = 0, raised to 1. Non-positive durations give 0.
     */
    public long getDurationMs() {
        if (adConfig.countdownSeconds <= 0d) {
            return 0L;
        }
        return Math.max(1L, Math.round(adConfig.countdownSeconds * 1000d));
    }

    /**
     * While running, the live span is added to the stored total. While paused or released, the
     * frozen total is returned.
     */
    public long getElapsedMs() {
        if (paused || released) {
            return accumulatedMs;
        }
        return accumulatedMs + (SystemClock.elapsedRealtime() - resumeTimeMs);
    }

    /**
     * Elapsed time over duration, clamped to the range 0 to 1, e.g. 1250 of 2500 ms gives 0.5. A
     * zero-length ad always reads as complete.
     */
    public float getProgress() {
        if (adConfig.countdownSeconds <= 0d) {
            return 1f;
        }
        long duration = getDurationMs();
        if (duration <= 0) {
            return 1f;
        }
        return Math.max(0f, Math.min((float) getElapsedMs() / duration, 1f));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation and start only record eligible Activities; they neither attach the overlay nor
        // touch the clock.
        trackActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        trackActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before tracking so that isEligible's foreground test accepts this Activity.
        lastActivity = new WeakReference<>(activity);
        trackActivity(activity);

        // Returning to the host restarts the span from now. Time spent away is not counted,
        // because onActivityPaused froze the total.
        if (resumedActivity.get() == activity) {
            // 回到挂载悬浮层的 Activity：继续计时
            if (!released && !countdownDone && paused) {
                paused = false;
                resumeTimeMs = SystemClock.elapsedRealtime();
                mainHandler.removeCallbacks(tickTask);
                mainHandler.post(tickTask);
            }
            return;
        }
        // 尚未挂载：尝试显示悬浮层
        if (container == null) {
            // Attaches only when nothing is shown yet. If the overlay already sits on another
            // Activity, it stays there and this resume changes nothing.
            boolean posted = showOverlay();
            if (posted) {
                if (countdownDone) {
                    // 0s广告直接展示关闭区
                    refreshOverlay();
                    if (!completedReported) {
                        completedReported = true;
                        listener.onCompleted(this);
                    }
                    if (!shownReported) {
                        shownReported = true;
                        listener.onShown(this);
                    }
                } else if (!released && !countdownDone && paused) {
                    paused = false;
                    resumeTimeMs = SystemClock.elapsedRealtime();
                    mainHandler.removeCallbacks(tickTask);
                    mainHandler.post(tickTask);
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (lastActivity.get() == activity) {
            lastActivity = new WeakReference<>(null);
        }
        // Only pausing the host stops the clock: the running span is added to accumulatedMs, the
        // tick is removed, and the badge is redrawn with the frozen value. pauseCount counts these
        // stops.
        if (resumedActivity.get() == activity && !released) {
            if (!paused && !countdownDone) {
                accumulatedMs += SystemClock.elapsedRealtime() - resumeTimeMs;
                paused = true;
                pauseCount++;
                mainHandler.removeCallbacks(tickTask);
                refreshOverlay();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (lastActivity.get() == activity) {
            lastActivity = new WeakReference<>(null);
        }
        // Destroying the host ends the ad entirely rather than moving the overlay.
        if (resumedActivity.get() == activity) {
            stop();
        }
    }

    /**
     * Adds each eligible Activity once, compared by identity; entries are only cleared by stop.
     */
    public void trackActivity(Activity activity) {
        if (!isEligible(activity)) return;
        for (WeakReference<Activity> ref : trackedActivities) {
            if (ref.get() == activity) return;
        }
        trackedActivities.add(new WeakReference<>(activity));
    }

    /**
     * 通过反射从 ActivityThread 中取一个未暂停且有效的 Activity。
     */
    public static Activity getCurrentActivity() {
        // Reads the framework's ActivityThread through reflection. Its mActivities map holds one
        // record per Activity, and the first record whose paused field is false and whose activity
        // is valid is returned.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            if (activityThread == null) return null;
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object activities = activitiesField.get(activityThread);
            if (!(activities instanceof Map)) return null;

            Map<?, ?> map = (Map<?, ?>) activities;
            for (Object record : map.values()) {
                Class<?> recordClass = record.getClass();
                Field pausedField = recordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = pausedField.getBoolean(record);
                if (paused) continue;
                Field activityField = recordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (!ActivityUtils.isInvalid(activity)) {
                    return activity;
                }
            }
        } catch (Throwable ignored) {
        }
        // Reached when no record qualifies or when any reflective step throws, e.g. because a
        // hidden member is missing or access is blocked.
        return null;
    }

    /**
     * 显示悬浮层，成功返回 true。
     */
    public boolean showOverlay() {
        // Candidates are tried in order: lastActivity, then the Activity found by reflection. The
        // reflected one is remembered even if it then fails the eligibility check.
        Activity activity = lastActivity.get();
        if (!isEligible(activity)) {
            // lastActivity 已失效，尝试用反射拿当前 Activity
            activity = getCurrentActivity();
            if (activity != null) {
                lastActivity = new WeakReference<>(activity);
                if (!isEligible(activity)) {
                    activity = null;
                }
            }
        }
        // 仍未拿到且不要求前台 Activity 时，退回到其他来源
        if (activity == null && !checkTopActivity) {
            Environment.getInstance();
            Activity activityTracker = ActivityTracker.getInstance().currentActivity.get();
            if (ActivityUtils.isInvalid(activityTracker)) {
                activityTracker = null;
            }
            if (isEligible(activityTracker)) {
                activity = activityTracker;
            } else {
                activity = resumedActivity.get();
                if (!isEligible(activity)) {
                    activity = null;
                }
            }
        }
        if (ActivityUtils.isInvalid(activity)) {
            // No usable host means failure, which lets start schedule retries.
            return false;
        }
        trackActivity(activity);

        // Already attached to this Activity, so the existing views and timing are kept.
        if (resumedActivity.get() == activity && container != null) {
            // 本次需要显示在同一 Activity 上：直接沿用，无需重建
            return true;
        }

        // 切换 Activity：移除旧悬浮层
        if (container != null) {
            // Moving to a different Activity detaches the old layer first. The new layer is built
            // from scratch with the current timer state.
            try {
                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.removeView(container);
                }
            } catch (Exception e) {
                // ignore
            }
            container = null;
            adView = null;
        }

        // 挂到 Activity 的 DecorView
        android.view.View decorView = activity.getWindow() != null
                ? activity.getWindow().getDecorView() : null;
        // Without a ViewGroup decor view nothing can be attached, so this counts as a failure.
        if (!(decorView instanceof ViewGroup)) {
            return false;
        }

        TouchForwardLayout layer = new TouchForwardLayout(activity);
        layer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 根 Layout 不拦事件：子树命中区才接收，未命中透传下层
        layer.setClickable(false);
        layer.setClipChildren(false);
        layer.setClipToPadding(false);

        String adCode = adConfig.variant;
        final GlowContainer view = new GlowContainer(activity, adCode);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the countdown ends, or after stop, are swallowed without a
                // callback.
                if (!countdownDone || released) {
                    return;
                }
                listener.onClicked(FloatAdManager.this);
            }
        });
        int topInset = getTopInset(activity);
        // 尺寸包含四周留白
        int viewWidth = view.contentView.getTotalWidth() + view.getInsetPx() * 2;
        int viewHeight = view.contentView.getMinHeight() + view.getInsetPx() * 2;
        // The badge is anchored top-right. The glow inset is taken back out of the margins so the
        // content, not its padding, lines up with the edge and with topInset.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewWidth, viewHeight, Gravity.TOP | Gravity.RIGHT);
        // E.g. a topInset of 372 px with a 12 px inset gives a 360 px top margin; the result never
        // goes below 0.
        lp.topMargin = Math.max(0, topInset - view.getInsetPx());
        CountdownRewardView badge = view.contentView;
        // 样式 B 且非紧凑时右边距增加 10dp
        int rightOffset = badge.claimed || !"B".equals(badge.variant)
                ? 0 : UIUtils.dp2px(badge.getContext(), -10f);
        // Because dp2px gets -10, rightOffset is negative for an unclaimed B badge. At density 3
        // with a 12 px inset this gives -(-30) - 12 = 18 px; otherwise the margin is -12.
        lp.rightMargin = -rightOffset - view.getInsetPx();
        layer.addView(view, lp);

        long remaining = Math.max(getDurationMs() - getElapsedMs(), 0L);
        // Seconds are rounded up, e.g. 2001 ms remaining shows 3 and 0 ms shows 0.
        int remainingSeconds = remaining > 0 ? (int) Math.ceil(remaining / 1000d) : 0;
        view.updateLayout(remainingSeconds, getProgress(), countdownDone, topInset);
        // Touch forwarding goes only to the badge.
        layer.target = view;
        ViewGroup container = (ViewGroup) decorView;
        container.addView(layer);
        // The host and views are stored only after the layer is in the decor view.
        this.resumedActivity = new WeakReference<>(activity);
        this.container = layer;
        this.adView = view;
        refreshOverlay();
        // The first successful attach reports shown; later re-attaches on other Activities do not.
        if (!shownReported) {
            shownReported = true;
            listener.onShown(FloatAdManager.this);
        }
        return true;
    }

    /**
     * Called from ticks, pauses and after an attach; it does nothing before showOverlay succeeds
     * or after stop.
     */
    public void refreshOverlay() {
        if (adView == null) {
            return;
        }
        Activity activity = resumedActivity.get();
        if (!ActivityUtils.isInvalid(activity)) {
            // Activity 仍有效时带上顶部偏移
            GlowContainer v = adView;
            long remaining = Math.max(getDurationMs() - getElapsedMs(), 0L);
            int remainingSeconds = remaining > 0 ? (int) Math.ceil(remaining / 1000d) : 0;
            v.updateLayout(remainingSeconds, getProgress(), countdownDone,
                    getTopInset(activity));
        } else {
            GlowContainer v = adView;
            long remaining = Math.max(getDurationMs() - getElapsedMs(), 0L);
            int remainingSeconds = remaining > 0 ? (int) Math.ceil(remaining / 1000d) : 0;
            v.updateLayout(remainingSeconds, getProgress(), countdownDone, -1);
        }
    }

    /**
     * 悬浮层距顶部的偏移：100dp 加状态栏高度。
     */
    public static int getTopInset(Activity activity) {
        // E.g. at density 3, 100 dp is 300 px; adding a 72 px status bar gives 372.
        int baseInset = UIUtils.dp2px(activity, 100f);
        int statusBarInset = 0;
        if (!ActivityUtils.isInvalid(activity) && activity.getWindow() != null) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets;
            // Prefers the top inset from the live root insets, which are null while the decor view
            // is not attached.
            if (decorView != null && (insets = decorView.getRootWindowInsets()) != null) {
                statusBarInset = Math.max(insets.getSystemWindowInsetTop(), 0);
            } else {
                // 取不到 insets 时退回到系统状态栏高度资源
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                // An identifier of 0 means the resource was not found, so the status bar counts as
                // 0.
                if (resourceId > 0) {
                    try {
                        statusBarInset = Math.max(activity.getResources().getDimensionPixelSize(resourceId), 0);
                    } catch (Exception ignored) {
                        // ignore
                    }
                }
            }
        }
        return baseInset + statusBarInset;
    }

    /**
     * 触摸转发根布局：
     * - 按下点命中 target 的可见区域（含容差）时接收整条手势并转发给 target
     * - 否则 dispatchTouchEvent 返回 false，事件继续交给下层 View/Activity
     */
    public static final class TouchForwardLayout extends FrameLayout {

        /** 包装层的转发目标 */
        public View target;
        /** 当前手势是否被目标捕获（DOWN 命中后整条手势序列直接转发至目标） */
        public boolean touchInside;

        public TouchForwardLayout(Activity context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // 目标为空或事件本身无效时不处理
            if (target == null || event == null) {
                // With no target nothing is consumed, so the whole layer passes touches through.
                return false;
            }

            int action = event.getActionMasked();
            // 按下时根据触点是否命中 target 决定是否捕获整条手势
            if (action == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                // Capture is decided only on ACTION_DOWN and kept for the rest of that gesture, so
                // a drag that leaves the badge still reaches it.
                touchInside = isPointInside(x, y);
            }

            if (!touchInside) {
                // Returning false lets the decor view offer the event to the views below this
                // layer.
                return false;
            }

            // 转换到 target 坐标系后转发
            MotionEvent copy = MotionEvent.obtain(event);
            // The copy is shifted by the badge's position so the target sees its own coordinates;
            // the framework's event is left untouched, and the copy is recycled after use.
            copy.offsetLocation(-target.getLeft(), -target.getTop());
            boolean handled = target.dispatchTouchEvent(copy);
            copy.recycle();

            // 手势结束后复位
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared at UP or CANCEL so the next DOWN decides afresh.
                touchInside = false;
            }
            return handled;
        }

        /**
         * 判断触点是否落在 target 的可见区域（含容差）内。
         */
        private boolean isPointInside(float x, float y) {
            int bx0, bx1, by0, by1, slop;

            // For the glow badge, the hit box is the content inside both insets: getContentWidth
            // wide and 32 dp tall when claimed or 30 dp otherwise, widened by 8 dp on every side.
            // Other targets use their full bounds with no slop.
            if (target instanceof GlowContainer) {
                GlowContainer glow = (GlowContainer) target;
                slop = UIUtils.dp2px(glow.contentView.getContext(), 8f);
                int insetPx = glow.getInsetPx();
                bx0 = insetPx + glow.contentView.getInset();
                bx1 = insetPx + glow.contentView.getInset()
                        + glow.contentView.getContentWidth();
                by0 = glow.getInsetPx() + glow.contentView.getInset();
                by1 = glow.getInsetPx() + glow.contentView.getInset()
                        + UIUtils.dp2px(glow.contentView.getContext(), glow.contentView.claimed ? 32f : 30f);
            } else {
                bx0 = 0;
                bx1 = target.getWidth();
                by0 = 0;
                by1 = target.getHeight();
                slop = 0;
            }

            // Bounds are in layer coordinates, offset by the target's left and top. E.g. left 900,
            // box 20 to 220 and slop 24 accept x from 896 to 1144.
            return x >= target.getLeft() + bx0 - slop
                    && x <= target.getLeft() + bx1 + slop
                    && y >= target.getTop() + by0 - slop
                    && y <= target.getTop() + by1 + slop;
        }
    }
}
