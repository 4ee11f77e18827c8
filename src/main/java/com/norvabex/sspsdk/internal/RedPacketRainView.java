/*
 * FrameLayout that rains red-packet images. start derives its timing from a fixed 3000 ms cycle,
 * then startRain posts a progress task and a spawn task on a main-looper Handler. spawnDrop adds
 * one ImageView just above the top edge and animates its fall, sideways drift, spin and slight
 * fade together. It records each view and its AnimatorSet, so stop can cancel the animations,
 * remove the views and reset the timing. stop also runs on detachment. start is ignored while
 * running or while redPacketResId is still 0, and it defers itself when the view has no size yet.
 */
package com.norvabex.sspsdk.internal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public final class RedPacketRainView extends FrameLayout {
    /**
     * Set by startRain and cleared by stop. start returns early while it is true.
     */
    public boolean running;
    public PollTask spawnTask;
    public RainProgressTask progressTask;
    public final Random random;
    public final Handler handler;
    /**
     * Every spawned ImageView, kept so stop can remove them even in mid-fall.
     */
    public final ArrayList dropViews;
    /**
     * Maps each drop view to its running AnimatorSet, so stop can cancel them.
     */
    public final HashMap dropAnimators;
    public int redPacketResId = 0; // 红包资源 ID，0 表示未设置
    /**
     * start overwrites this, so the default of 20 holds only before the first start.
     */
    public int maxDrops = 20;

    public long dropIntervalMs = 200;  // 生成间隔
    public long totalDurationMs = 0;  // 总时长（ms）：0 表示用默认逻辑

    public long minDurationMs = 2000; // 最小下落时长
    public long maxDurationMs = 4000; // 最大下落时长
    public final float minRotation = -30f; // 最小旋转角度
    public final float maxRotation = 30f; // 最大旋转角度
    public int minSizeDp = 40;     // 红包大小范围(dp)
    public int maxSizeDp = 60;

    public RainCallback rainCallback;

    public long startedAtMs = 0;   // 红包雨开始时间戳

    public RedPacketRainView(Context context) {
        super(context, null, 0);
        this.running = false;
        this.dropViews = new ArrayList<>();
        this.dropAnimators = new HashMap<>();
        this.random = new Random();
        this.handler = new Handler(Looper.getMainLooper());
        this.totalDurationMs = 0;
        this.startedAtMs = 0;
        this.setBackground(null);
    }

    // 启动
    // 前提：redPacketResId 必须已设置
    public final void start() {
        if (this.running) {
            return;
        }
        if (this.redPacketResId == 0) {
            Logger.error("RedPacketRainView", "start: 红包资源 ID 未设置，请先调用 setRedPacketResId()", null);
            return;
        }

        // 红包雨持续时长
        long cycleDuration = 3000;
        // Because the cycle is fixed at 3000 ms, every value derived below comes out the same on
        // each start. maxDurationMs becomes 3000 × 0.7 = 2100.
        this.totalDurationMs = cycleDuration;

        // 根据 cycle 动态计算下落时长
        this.maxDurationMs = (long) (cycleDuration * 0.7); // 最大下落时长为周期的 70%
        long minAllowedDuration = 2000;
        // This gives min(max(2000, 1500), 2100 − 500) = 1600. The assignment after spawnWindow
        // replaces it.
        this.minDurationMs = Math.min(Math.max(minAllowedDuration, (long) (cycleDuration * 0.5)), this.maxDurationMs - 500);

        // 生成红包的时间窗口：周期的 40%
        long spawnWindow = (long) (cycleDuration * 0.4);
        // The spawn window is 3000 × 0.4 = 1200 ms, so minDurationMs becomes max(1500, 1200) =
        // 1500, leaving a fall range of 1500 to 2100 ms.
        this.minDurationMs = Math.max(1500, spawnWindow);

        // 确保 min 与 max 至少相差 500 ms
        if (this.maxDurationMs - this.minDurationMs < 500) {
            // With 2100 − 1500 = 600, the gap is not below 500, so this branch does not run for
            // the current cycle.
            this.minDurationMs = Math.max(1500, this.maxDurationMs - 1000);
        }

        // 生成间隔：平均下落时长 / 20，限制在 100 ~ 500 ms
        long avgDuration = (this.minDurationMs + this.maxDurationMs) / 2;
        // The average is (1500 + 2100) / 2 = 1800 ms, and 1800 / 20 = 90 ms, which the clamp
        // raises to the 100 ms floor. Because of that floor, the division by dropIntervalMs below
        // never divides by zero.
        long dynamicInterval = avgDuration / 20;
        long maxAllowedInterval = 500;
        long minAllowedInterval = 100;
        this.dropIntervalMs = Math.min(maxAllowedInterval, Math.max(minAllowedInterval, dynamicInterval));

        // 根据生成时间窗口动态计算 maxDrops
        int calculatedMaxDrops = Math.max(10, Math.min(200, (int) (spawnWindow / this.dropIntervalMs)));
        // 1200 / 100 gives 12 drops, which already lies inside the 10 to 200 clamp.
        this.maxDrops = calculatedMaxDrops;

        // 等待 View 尺寸就绪再启动
        if (this.getWidth() == 0 || this.getHeight() == 0) {
            // Posts a RainStartTask on the view's queue instead of starting now, because spawnDrop
            // produces nothing while width or height is 0.
            this.post(new RainStartTask(this));
            return;
        }

        // 开始红包雨
        this.startRain();
    }

    // 实际启动红包雨：提交时长判断任务和生成红包任务
    public final void startRain() {
        this.running = true;

        long targetDuration = this.totalDurationMs;
        // After start, totalDurationMs is 3000, so this fallback runs only when startRain is
        // reached with it unset. The fallback is maxDurationMs + (maxDrops − 1) × dropIntervalMs,
        // for example 2100 + 11 × 100 = 3200.
        if (targetDuration <= 0) {
            // 默认：基于最大下落时长 + 生成所有红包的耗时
            targetDuration = this.maxDurationMs + (this.maxDrops - 1) * this.dropIntervalMs;
        }

        // The start time sits in a one-element array, and RainProgressTask receives that array
        // reference.
        final long[] startTime = {System.currentTimeMillis()};

        // 创建时长判断任务
        this.progressTask = new RainProgressTask(this, startTime, targetDuration);
        this.handler.post(this.progressTask);

        // 记录开始时间
        this.startedAtMs = System.currentTimeMillis();

        // 创建生成红包任务
        this.spawnTask = new PollTask(this, targetDuration);
        // Both tasks get the same targetDuration. Posting them rather than running them inline
        // means their first run happens on a later pass of the main loop.
        this.handler.post(this.spawnTask);
    }

    // 状态清理：移除任务、取消动画、移除红包视图并重置计时
    public final void stop() {
        this.running = false;

        if (this.spawnTask != null) {
            this.handler.removeCallbacks(this.spawnTask);
            this.spawnTask = null;
        }

        if (this.progressTask != null) {
            this.handler.removeCallbacks(this.progressTask);
            this.progressTask = null;
        }

        // 取消所有动画
        for (Animator animator : new ArrayList<Animator>(this.dropAnimators.values())) {
            // The loop walks a copy, because cancel() runs each set's listeners synchronously
            // while the map is still in use.
            if (animator != null) {
                animator.cancel();
            }
        }
        this.dropAnimators.clear();

        // 移除所有红包视图
        for (ImageView dropView : new ArrayList<ImageView>(this.dropViews)) {
            // Views whose parent is already gone only have their animation cleared, with no
            // removal attempted.
            if (dropView != null) {
                dropView.clearAnimation();
                if (dropView.getParent() != null) {
                    ((ViewGroup) dropView.getParent()).removeView(dropView);
                }
            }
        }
        this.dropViews.clear();

        // With totalDurationMs back at 0, a direct startRain call would use the fallback duration.
        this.totalDurationMs = 0;
        this.startedAtMs = 0;
    }

    // 从父容器中移除后，执行状态清理
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the rain, so queued tasks and running animators do not outlive the
        // window.
        this.stop();
    }

    // 生成单个红包
    public static void spawnDrop(RedPacketRainView instance) {
        // Returns without doing anything until the view has a size.
        if (instance.getWidth() == 0 || instance.getHeight() == 0) {
            return;
        }

        ImageView dropView = new ImageView(instance.getContext());

        // 设置红包图片
        dropView.setImageResource(instance.redPacketResId);
        dropView.setScaleType(ImageView.ScaleType.FIT_XY);

        // 随机尺寸
        int sizeDp = instance.minSizeDp + instance.random.nextInt(instance.maxSizeDp - instance.minSizeDp + 1);
        // sizeDp is uniform over minSizeDp to maxSizeDp inclusive, which is 40 to 60 dp by
        // default, because of the +1 on the bound.
        int sizePx = DisplayUtils.dpToPx(instance.getContext(), sizeDp);

        // 随机 X 位置
        int availableWidth = instance.getWidth() - instance.getPaddingLeft() - instance.getPaddingRight();
        // No drop is made when the inner width cannot fit one packet. For example, 100 px of space
        // with a 120 px packet returns here.
        if (availableWidth <= sizePx || availableWidth - sizePx <= 0) {
            return;
        }
        // startX runs from paddingLeft to paddingLeft + availableWidth − sizePx, so the packet
        // starts fully inside the padding.
        int startX = instance.getPaddingLeft() + instance.random.nextInt(availableWidth - sizePx + 1);
        // A top margin of −sizePx places the packet just above the top edge.
        int startY = -sizePx;

        // 计算目标位置（X 轴偏移，Y 轴下落到底部）
        int heightTarget = instance.getHeight();
        // Falling height + sizePx leaves the packet's top at the bottom edge, fully out of view.
        // For example, 1000 + 120 = 1120.
        int distanceY = heightTarget - startY; // 从顶部到底部的距离
        // X 轴偏移：限制在屏幕范围内，避免飞出屏幕
        int handTremor = Math.max(sizePx * 2, availableWidth / 5);
        // The drift limit is max(2 × size, width / 5). With a width of 1000 and a size of 120 that
        // is max(240, 200) = 240, applied to the left or right at random.
        int offsetDirection = instance.random.nextBoolean() ? 1 : -1;
        int randomOffsetX = instance.random.nextInt(handTremor + 1);
        int targetX = startX + (offsetDirection * randomOffsetX);
        // 限制 targetX 在安全范围内
        int minTargetX = instance.getPaddingLeft();
        int maxTargetX = instance.getWidth() - instance.getPaddingRight() - sizePx;
        targetX = Math.max(minTargetX, Math.min(maxTargetX, targetX));
        // Because of the clamp above, distanceX can be smaller than the random offset, or even
        // zero near an edge.
        int distanceX = targetX - startX;

        // 设置初始位置（放到顶部）
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizePx, sizePx);
        params.leftMargin = startX;
        params.topMargin = startY;
        dropView.setLayoutParams(params);

        // 随机旋转角度（在附加到视图树之前设置）
        float initialRotation = instance.minRotation + instance.random.nextFloat() * (instance.maxRotation - instance.minRotation);
        dropView.setRotation(initialRotation);

        // 添加到视图树
        instance.addView(dropView);
        // The view is recorded here and its AnimatorSet is recorded in dropAnimators before start.
        // That way stop can cancel and remove it, and the removal listener is attached even for
        // sets that stop cancels.
        instance.dropViews.add(dropView);

        // 随机下落时长
        long duration = instance.minDurationMs + instance.random.nextInt((int) (instance.maxDurationMs - instance.minDurationMs + 1));

        // 创建动画
        // 1. Y 轴平移动画：从 0 移动到 distanceY（相对起始位置的偏移）
        ObjectAnimator translateY = ObjectAnimator.ofFloat(dropView, "translationY", 0f, distanceY);
        // All four animators share this duration, drawn uniformly from minDurationMs to
        // maxDurationMs, which is 1500 to 2100 ms after start.
        translateY.setDuration(duration);

        // 2. X 轴平移动画：从 0 移动到 distanceX（实现斜着落）
        ObjectAnimator translateX = ObjectAnimator.ofFloat(dropView, "translationX", 0f, distanceX);
        translateX.setDuration(duration);

        // 3. 旋转动画：基于当前角度继续旋转，避免跳变
        float currentRotation = dropView.getRotation(); // 获取当前旋转角度（初始角度）
        float direction = instance.random.nextBoolean() ? 1 : -1; // 随机顺时针或逆时针
        float additionalRotation = instance.random.nextFloat() * direction * 60; // 额外旋转（-60 到 60 度）
        float targetRotation = currentRotation + additionalRotation;
        ObjectAnimator rotate = ObjectAnimator.ofFloat(dropView, "rotation", currentRotation, targetRotation);
        rotate.setDuration(duration);

        // 4. 透明度动画（淡出效果）
        ObjectAnimator alpha = ObjectAnimator.ofFloat(dropView, "alpha", 1f, 0.8f);
        // The packet only fades to 0.8 alpha, so it stays visible until removal.
        alpha.setDuration(duration);

        // 组合动画集合（包含平移、旋转、透明度）
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateY, translateX, rotate, alpha);

        // 添加动画监听器
        animatorSet.addListener(new ViewRemovalListener(instance, dropView));

        // 缓存动画对象
        instance.dropAnimators.put(dropView, animatorSet);
        // 开始动画
        animatorSet.start();
    }
}
