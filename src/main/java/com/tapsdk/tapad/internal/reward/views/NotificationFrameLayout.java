/*
 * Notification banner that slides down from the top, optionally vibrating and hiding itself after
 * set delays. start() wires clicks to clickCallback and shows the banner at once or after
 * showDelayMs. show() animates topMargin, plays a key-tap haptic when the animation ends, starts
 * vibration, and schedules the hide. Vibration is a looping waveform cut off by a Timer after
 * remainingVibrateMs. When the view or window is hidden, the elapsed time is subtracted and
 * vibration stops; it resumes with the rest when the view is shown again. Hiding and detaching set
 * the remaining time to zero.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.PermissionUtils;
import com.tapsdk.tapad.R;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationFrameLayout extends FrameLayout {
    /**
     * This must be set before start(); without it start() returns early, and show() reads it
     * unguarded.
     */
    public NotificationConfig config;
    public ClickCallback clickCallback;
    /**
     * Stands for zero remaining vibration time.
     */
    public static final int DEFAULT_STATE = 0;

    public interface ClickCallback {
        void onClicked();
    }

    public NotificationFrameLayout(Context context) {
        super(context);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public NotificationFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        // Attaching to this frame makes the inflated views its children.
        LayoutInflater.from(context).inflate(R.layout.tapad_window_novigation, this, true);
    }

    public final void start() {
        // With no config, even the click listener is not installed.
        if (null == this.config) {
            return;
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so it may be assigned after start().
                ClickCallback callback = clickCallback;
                if (null != callback) {
                    callback.onClicked();
                }
            }
        });
        // A delay of 0 shows the banner right away on the calling thread; any other value waits on
        // a Timer thread.
        if (this.config.showDelayMs == 0) {
            show();
        } else {
            Timer showTimer = new Timer();
            showTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer task runs off the UI thread, so show() is posted to the view. If
                    // the view is detached when the delay ends, it is never shown.
                    if (isAttachedToWindow()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                show();
                            }
                        });
                    }
                }
            }, config.showDelayMs);
        }
    }

    public final void show() {
        this.setVisibility(VISIBLE);

        // In portrait the margin goes from 0 to 46dp; in landscape the end value is
        // config.landscapeMarginDp. Any exception while reading the orientation keeps 46dp.
        int targetTopMargin = DimenUtils.dpToPx(0);
        int endTopMargin = DimenUtils.dpToPx(46);
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                endTopMargin = DimenUtils.dpToPx(config.landscapeMarginDp);
            }
        } catch (Exception e) {
        }

        ValueAnimator animator = ValueAnimator.ofInt(targetTopMargin, endTopMargin);
        animator.setDuration(config.animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = animatedValue;
                setLayoutParams(layoutParams);
            }
        });

        // 添加 AnimatorListener
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The haptic tap plays once, when the slide-in finishes.
                performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
            }
        });

        animator.start();

        // Vibration needs both the config flag and the VIBRATE permission; the budget is loaded
        // from config.vibrateMs.
        if (config.vibrateEnabled && PermissionUtils.hasPermission(getContext(), Manifest.permission.VIBRATE)) {
            if (config != null) {
                remainingVibrateMs = config.vibrateMs;
                // 启动震动
                startVibration();
            }
        }

        // A hideDelayMs of 0 or less leaves the banner visible.
        if (config.hideDelayMs > 0) {
            Timer hideTimer = new Timer();
            hideTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isAttachedToWindow()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // The remaining time is zeroed as well as stopping vibration, so
                                // the visibility callbacks that follow GONE, or a later show,
                                // cannot resume it.
                                setVisibility(View.GONE);
                                vibrating = false;
                                remainingVibrateMs = DEFAULT_STATE;
                                if (timer != null) {
                                    timer.cancel();
                                    timer = null;
                                }
                                stopVibration();
                            }
                        });
                    }
                }
            }, config.hideDelayMs);
        }
    }


    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vibrating = false;
        remainingVibrateMs = DEFAULT_STATE;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        stopVibration();
    }

    public Vibrator vibrator;
    /**
     * Vibration time still owed, reduced on each pause and zeroed when vibration finishes, hides
     * or detaches.
     */
    public long remainingVibrateMs;   // 剩余需要震动的时间
    /**
     * startTime is compared with the clock on pause to work out how long vibration ran.
     */
    public long startTime;            // 本次震动开始的时间（调用 startVibration 时记录）
    public Timer timer;
    public boolean vibrating = false; // 是否正在震动

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            // 可视，若之前被暂停且还有剩余震动时间则恢复
            if (!vibrating && remainingVibrateMs > 0) {
                // The permission is checked again here, because this path does not go through
                // show().
                if (PermissionUtils.hasPermission(getContext(), Manifest.permission.VIBRATE)) {
                    startVibration();
                }
            }
        } else {
            // 不可视，停止震动并记录剩余时间
            if (vibrating) {
                long now = System.currentTimeMillis();
                long elapsed = now - startTime;   // 已震动时长
                // The floor at 0 covers pauses that come after the time was already used up.
                remainingVibrateMs = Math.max(0, remainingVibrateMs - elapsed);
                vibrating = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                stopVibration();
            }
        }
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // 可视，若之前被暂停且还有剩余震动时间则恢复
            if (!vibrating && remainingVibrateMs > 0) {
                if (PermissionUtils.hasPermission(getContext(), Manifest.permission.VIBRATE)) {
                    startVibration();
                }
            }
        } else {
            // 不可视，停止震动并记录剩余时间
            if (vibrating) {
                // The same pause arithmetic is used for this view's own visibility changes.
                long now = System.currentTimeMillis();
                long elapsed = now - startTime;   // 已震动时长
                remainingVibrateMs = Math.max(0, remainingVibrateMs - elapsed);
                vibrating = false;
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                stopVibration();
            }
        }
    }

    public final void startVibration() {
        // With nothing left, no vibrator call and no timer are made.
        if (remainingVibrateMs <= 0) return;

        // 获取震动服务（复用成员变量）
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // 开启无限循环震动，后面再手动停止
        long[] pattern = {0, 10000}; // 立即开始，每段震动 10 秒，循环重复
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0); // 无限循环
        }

        vibrating = true;
        startTime = System.currentTimeMillis();

        // 创建定时器，到时自动停止
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The stop is posted so state changes happen on the UI thread, like the visibility
                // callbacks that read the same fields.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 震动时间到，自动停止
                        vibrating = false;
                        remainingVibrateMs = DEFAULT_STATE;
                        if (NotificationFrameLayout.this.timer != null) {
                            NotificationFrameLayout.this.timer.cancel();
                            NotificationFrameLayout.this.timer = null;
                        }
                        stopVibration();
                    }
                });
            }
        }, remainingVibrateMs);
    }

    public final void stopVibration() {
        // vibrator stays null until the first startVibration, so stopping before that does
        // nothing.
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
