/*
 * Abstract base for a native splash ad that draws itself into a host container, counts down to
 * auto-close, and reports its lifecycle to the listener and to AdSdkManager. innerShow finds the
 * hosting Activity, attaches a NativeSplashView, renders it, then starts the skip-label countdown
 * and, if configured, shake detection. The countdown runnable, pause/resume and the close paths
 * all share countdownEndTimeMillis. The closed flag lets only the first of skip, time-over or
 * render-fail run, while destroyed guards teardown on its own. Subclasses supply creative data and
 * click binding, and the view reports shows, clicks, downloads and video events back through the
 * notify methods.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.ActionHandler;
import com.tapsdk.tapad.AdDisplayConfig;
import com.tapsdk.tapad.AdPolicy;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.ClickHandler;
import com.tapsdk.tapad.DirichletSplashReports;
import com.tapsdk.tapad.RewardManager;
import com.tapsdk.tapad.ShakeTriggerListener;
import com.tapsdk.tapad.TimeUtils;
import com.tapsdk.tapad.group.ads.entities.ComplianceInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.group.views.DirichletAdNativeContainer;
import com.tapsdk.tapad.group.views.NativeSplashView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 原生开屏广告内部抽象类
 */
public abstract class DirichletNativeSplashInnerAd extends DirichletSplashInnerAd implements ShakeTriggerListener {

    /**
     * Added at construction time (see expirationTimestamp), so the ad expires 30 minutes after
     * this object is created, not after it is shown.
     */
    private static final long DEFAULT_EXPIRATION_MILLIS = 30 * 60 * 1000L;
    /**
     * Used both when TimeUtils throws and when its value falls outside the 1s to 30s range below;
     * out-of-range values are replaced, not clamped.
     */
    private static final long DEFAULT_COUNTDOWN_MILLIS = 5000L;
    private static final long MIN_COUNTDOWN_MILLIS = 1000L;
    private static final long MAX_COUNTDOWN_MILLIS = 30000L;
    /**
     * A click view recorded by recordNativeSplashClickView is used as the click target only if the
     * click arrives within this window.
     */
    private static final long TOUCH_CLICK_VIEW_VALID_MILLIS = 1000L;
    /**
     * Shake triggers arriving within this many milliseconds of the last accepted one are dropped
     * by onShakeTrigger.
     */
    private static final long SHAKE_CLICK_INTERVAL_MILLIS = 3000L;
    /**
     * Single error code passed to the listener for every render failure raised inside this class.
     */
    private static final int ERROR_RENDER_FAIL = 200010;

    /**
     * Bound to the main looper, so countdown ticks and the simulated shake click always run on the
     * UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by whichever close path runs first; the others then return at once, so the listener gets
     * only one close-type callback.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Separate from closed so that destroy still releases the view after a skip or render-fail
     * close, and runs only once.
     */
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final AtomicBoolean renderFailTracked = new AtomicBoolean(false);
    private final AtomicBoolean shownTracked = new AtomicBoolean(false);
    private final AtomicBoolean skipShowTracked = new AtomicBoolean(false);
    private final long expirationTimestamp = UIUtils.getTimeStamp() + DEFAULT_EXPIRATION_MILLIS;

    private NativeSplashView splashView;
    private Activity activity;
    private ViewGroup container;
    /**
     * Based on uptimeMillis, the same clock used by getLeftMillis and the countdown runnable;
     * mixing in wall-clock time here would break the remaining-time math.
     */
    private long countdownEndTimeMillis;
    private boolean countdownPaused;
    /**
     * Remaining time frozen by pauseCountdownForOverlay; countdownEndTimeMillis is stale while
     * countdownPaused is true.
     */
    private long pausedCountdownMillis;
    private View lastTouchedClickView;
    private long lastTouchedClickViewTimeMillis;
    /**
     * Zero until the first notifySplashAdShow, which makes getViewDuration report 0 for an ad that
     * was never shown.
     */
    private long showTimeMillis;
    private long renderStartTimeMillis;
    private long renderDurationForTracking;
    /**
     * Uses elapsedRealtime, unlike the countdown, and is only compared with itself for the shake
     * debounce.
     */
    private long lastShakeClickTimeMillis;
    /**
     * True only while the posted shake runnable calls performClick, so trackClickIfNeeded skips
     * its touch report and the shake report is sent instead.
     */
    private boolean shakeClickInProgress;

    /**
     * Reschedules itself until the end time passes. For example, with 2500 ms left it posts after
     * 1000, then 1000, then 500 ms, and the label shows 3, 2, 1 and then 0 as closeByTimeOver
     * runs.
     */
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            long leftMillis = countdownEndTimeMillis - SystemClock.uptimeMillis();
            if (splashView != null) {
                TextView skipTextView = splashView.skipTextView;
                if (skipTextView != null) {
                    skipTextView.setText("跳过 " + Math.max(0, toDisplaySeconds(leftMillis)));
                }
            }
            if (leftMillis <= 0) {
                closeByTimeOver();
                return;
            }
            // Waits at most one second, or exactly the remaining time when less is left, so the
            // last tick falls on expiry.
            handler.postDelayed(this, Math.min(MIN_COUNTDOWN_MILLIS, leftMillis));
        }
    };

    /**
     * Shows the ad in the host container; on any failure it reports, notifies onRenderFail and
     * closes through closeByRenderFail, so callers see no exception.
     */
    @Override
    public final void innerShow(ViewGroup container) {
        renderStartTimeMillis = System.currentTimeMillis();
        // Event 89 is reported before any check, so it is sent even for a null container.
        HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, container);
        DirichletSplashReports.putViewSizes(container, "container", params);
        AdSdkManager.getInstance().report(89, params);

        if (container == null) {
            trackRenderFailOnce(ERROR_RENDER_FAIL, "container is null");
            getListener().onRenderFail(this, null, ERROR_RENDER_FAIL, "container is null");
            closeByRenderFail();
            return;
        }
        // Unwraps ContextWrapper layers; a container whose context chain holds no Activity is
        // treated as a render failure.
        Activity activity = resolveActivity(container);
        if (activity == null) {
            trackRenderFailOnce(ERROR_RENDER_FAIL, "container context is not activity");
            getListener().onRenderFail(this, null, ERROR_RENDER_FAIL, "container context is not activity");
            closeByRenderFail();
            return;
        }

        this.activity = activity;
        this.container = container;

        // Failures reported by the view go through the same path as the early checks;
        // trackRenderFailOnce and the closed flag keep repeated failures from reporting twice.
        final NativeSplashView view = new NativeSplashView(container.getContext(), this, new NativeSplashView.Callback() {
            @Override
            public void onRenderFail(String message) {
                trackRenderFailOnce(ERROR_RENDER_FAIL, message);
                getListener().onRenderFail(DirichletNativeSplashInnerAd.this, splashView, ERROR_RENDER_FAIL, message);
                closeByRenderFail();
            }
        });
        splashView = view;
        // Clears whatever the host had in the container so the splash view fills it alone.
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Render exceptions are routed through the view's own callback, so they follow the same
        // fail-and-close path with a fallback message when getMessage is null.
        try {
            view.render(activity);
        } catch (Exception e) {
            String message = e.getMessage() == null ? "native splash render fail" : e.getMessage();
            view.callback.onRenderFail(message);
            return;
        }

        getListener().codebitShow(this, activity);
        // Posted so it runs after the current message; by then the attached view has normally been
        // laid out, so the reported width and height and the render duration reflect the drawn
        // view.
        view.post(new Runnable() {
            @Override
            public void run() {
                renderDurationForTracking = System.currentTimeMillis() - renderStartTimeMillis;
                getListener().onRenderSuccess(DirichletNativeSplashInnerAd.this, view, view.getWidth(), view.getHeight());
            }
        });
        // Countdown and shake detection start only after a successful render; failure paths return
        // earlier and never start them.
        trackSkipShowOnce();
        startCountdown();
        startShakeDetection();
    }

    /**
     * The margin helpers below place the ad logo by close position: 1 gives top 52 and right 87, 2
     * gives left 87 and bottom 27, and 3 gives right 87 and bottom 27, all in dp.
     */
    private float getAdLogoLeft(int closePosition) {
        return closePosition == 2 ? 87f : 0;
    }

    private float getAdLogoTop(int closePosition) {
        return closePosition == 1 ? 52f : 0;
    }

    private float getAdLogoRight(int closePosition) {
        return closePosition == 1 || closePosition == 3 ? 87f : 0;
    }

    private float getAdLogoBottom(int closePosition, int bottomMargin) {
        return closePosition == 1 ? 0 : bottomMargin + 5;
    }

    /**
     * Entry point for subclasses to report a render failure after innerShow; it records the
     * duration once, passes the current splashView and closes.
     */
    public final void notifyRenderFail(int errorCode, String message) {
        trackRenderFailOnce(errorCode, message);
        getListener().onRenderFail(this, splashView, errorCode, message);
        closeByRenderFail();
    }

    /**
     * Only the first call records showTimeMillis, but the listener's onShow is called on every
     * call.
     */
    public final void notifySplashAdShow(View view) {
        trackAdShownOnce(view);
        getListener().onShow(this, view);
    }

    public final void notifySplashAdClick(View view) {
        notifySplashAdClick(view, null);
    }

    /**
     * The view passed in may be replaced by the recently touched click view before reporting, so
     * the tracking report and onClick both get the resolved view.
     */
    public final void notifySplashAdClick(View view, MotionEvent event) {
        View trackingView = resolveClickTrackingView(view);
        trackClickIfNeeded(trackingView, event);
        getListener().onClick(this, trackingView, event);
    }

    /**
     * Remembers the touched view and its uptime; resolveClickTrackingView uses it for one second.
     */
    public final void recordNativeSplashClickView(View view) {
        if (view == null) {
            return;
        }
        lastTouchedClickView = view;
        lastTouchedClickViewTimeMillis = SystemClock.uptimeMillis();
    }

    public final void clearNativeSplashClickView() {
        lastTouchedClickView = null;
        lastTouchedClickViewTimeMillis = 0L;
    }

    /**
     * Freezes the remaining time and label while an overlay covers the splash; it does nothing if
     * the ad is closed, destroyed or already paused.
     */
    public final void pauseCountdownForOverlay() {
        if (closed.get() || destroyed.get() || countdownPaused) {
            return;
        }
        pausedCountdownMillis = getLeftMillis();
        countdownPaused = true;
        stopCountdown();
        if (splashView != null) {
            TextView skipTextView = splashView.skipTextView;
            if (skipTextView != null) {
                skipTextView.setText("跳过 " + Math.max(0, toDisplaySeconds(pausedCountdownMillis)));
            }
        }
    }

    /**
     * Rebuilds the end time from the frozen remaining time. If the snapshot was 0 (paused right at
     * expiry), the ad closes by time-over at once instead of ticking.
     */
    public final void resumeCountdownForOverlay() {
        if (closed.get() || destroyed.get() || !countdownPaused) {
            return;
        }
        long leftMillis = pausedCountdownMillis;
        countdownPaused = false;
        pausedCountdownMillis = 0L;
        if (leftMillis <= 0) {
            closeByTimeOver();
            return;
        }
        countdownEndTimeMillis = SystemClock.uptimeMillis() + leftMillis;
        if (splashView != null) {
            TextView skipTextView = splashView.skipTextView;
            if (skipTextView != null) {
                skipTextView.setText("跳过 " + Math.max(0, toDisplaySeconds(leftMillis)));
            }
        }
        handler.postDelayed(countdownRunnable, Math.min(MIN_COUNTDOWN_MILLIS, leftMillis));
    }

    /**
     * User skip: reports event 92 with the remaining and viewed time, then calls onSkip, removes
     * the view and calls onClose. Unlike closeByTimeOver, it does not call destroy.
     */
    public final void closeBySkip() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        long leftMillis = getLeftMillis();
        long viewDuration = getViewDuration();
        HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, null);
        params.put("click_area", "skip_button");
        params.put("click_type", "skip");
        params.put("skip_time", System.currentTimeMillis());
        // Rounded up to whole seconds, so 2300 ms remaining is reported as 3 while remaining_time
        // carries 2300.
        params.put("remaining_seconds", toDisplaySeconds(leftMillis));
        params.put("remaining_time", Math.max(0L, leftMillis));
        params.put("view_duration", Math.max(0L, viewDuration));
        AdSdkManager.getInstance().report(92, params);
        stopCountdown();
        getListener().onSkip(this);
        removeSplashView();
        getListener().onClose(this);
    }

    /**
     * Reached from the countdown runnable or from resume with nothing left; reports event 93,
     * calls onAdTimeOver rather than onClose, then destroys.
     */
    private void closeByTimeOver() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        long viewDuration = getViewDuration();
        HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, null);
        params.put("close_reason", "countdown_finished");
        params.put("view_duration", Math.max(0L, viewDuration));
        AdSdkManager.getInstance().report(93, params);
        stopCountdown();
        removeSplashView();
        getListener().onAdTimeOver(this);
        destroy();
    }

    /**
     * Sends no report of its own; trackRenderFailOnce has already recorded the duration before
     * this runs.
     */
    private void closeByRenderFail() {
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        stopCountdown();
        removeSplashView();
        getListener().onClose(this);
    }

    /**
     * Runs once no matter how often it is called. It does not set closed, so close callbacks can
     * still follow. Its removeSplashView tolerates a view already removed by a close path.
     */
    @Override
    public void destroy() {
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }
        stopCountdown();
        removeSplashView();
        super.destroy();
    }

    /**
     * Shared teardown for every close path and destroy. Shake detection and the touched view are
     * cleared first, even when no view exists.
     */
    private void removeSplashView() {
        stopShakeDetection();
        clearNativeSplashClickView();
        NativeSplashView view = splashView;
        if (view != null) {
            // Marked released before playback is stopped and the player released, so the view can
            // tell it has been torn down.
            view.released = true;
            view.stopPlayback();
            view.player.release();
            ImageView mainImageView = view.mainImageView;
            if (mainImageView != null) {
                // Each Glide clear is wrapped on its own so one failing image does not stop the
                // rest of the teardown.
                try {
                    Glide.with(mainImageView).clear(mainImageView);
                } catch (Exception ignored) {
                }
            }
            ImageView backgroundImageView = view.backgroundImageView;
            if (backgroundImageView != null) {
                try {
                    Glide.with(backgroundImageView).clear(backgroundImageView);
                } catch (Exception ignored) {
                }
            }
            ImageView iconImageView = view.iconImageView;
            if (iconImageView != null) {
                try {
                    Glide.with(iconImageView).clear(iconImageView);
                } catch (Exception ignored) {
                }
            }
            ImageView adLogoImageView = view.adLogoImageView;
            if (adLogoImageView != null) {
                try {
                    Glide.with(adLogoImageView).clear(adLogoImageView);
                } catch (Exception ignored) {
                }
            }
            ImageView cardImageView = view.cardImageView;
            if (cardImageView != null) {
                try {
                    Glide.with(cardImageView).clear(cardImageView);
                } catch (Exception ignored) {
                }
            }
            view.mainImageView = null;
            view.imageContainer = null;
            view.iconImageView = null;
            view.titleView = null;
            view.descriptionView = null;
            view.secondaryClickView = null;
            view.primaryClickView = null;
            view.removeAllViews();
            // Detaches from the view's real parent; the stored container is a fallback only when
            // the parent is not a ViewGroup.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            } else if (container != null) {
                container.removeView(view);
            }
        }
        // Nulling these makes later callbacks, such as an already-posted shake click, find no view
        // and return.
        splashView = null;
        container = null;
        activity = null;
    }

    /**
     * RewardManager is a singleton; clearing its handlers means onShakeTrigger finds none once
     * this has run.
     */
    private void stopShakeDetection() {
        RewardManager manager = RewardManager.getInstance();
        manager.stop();
        manager.actionHandler = null;
        manager.clickHandler = null;
    }

    /**
     * Logo is 34x16 dp. With close position 1 it sits top-right with top 52 and right 87; with 2
     * it sits bottom-left with left 87 and bottom 22+5=27. A value other than 1, 2 or 3 gives
     * bottom-right gravity with no right margin.
     */
    public FrameLayout.LayoutParams getAdLogoLayoutParams(Context context) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                UIUtils.dp2px(context, 34f),
                UIUtils.dp2px(context, 16f)
        );
        int closePosition = getNativeSplashClosePosition();
        int bottomMargin = getAdLogoBottomMargin();
        layoutParams.gravity = getAdLogoGravity(closePosition);
        layoutParams.setMargins(
                UIUtils.dp2px(context, getAdLogoLeft(closePosition)),
                UIUtils.dp2px(context, getAdLogoTop(closePosition)),
                UIUtils.dp2px(context, getAdLogoRight(closePosition)),
                UIUtils.dp2px(context, getAdLogoBottom(closePosition, bottomMargin))
        );
        return layoutParams;
    }

    private int getAdLogoGravity(int closePosition) {
        if (closePosition == 1) {
            return Gravity.TOP | Gravity.RIGHT;
        }
        if (closePosition == 2) {
            return Gravity.BOTTOM | Gravity.LEFT;
        }
        return Gravity.BOTTOM | Gravity.RIGHT;
    }

    private int getAdLogoBottomMargin() {
        return 22;
    }

    /**
     * Falls back to 3 (logo bottom-right) when the config or its requestInfo is missing.
     */
    private int getNativeSplashClosePosition() {
        return getConfig() != null && getConfig().requestInfo != null
                ? getConfig().requestInfo.closePosition
                : 3;
    }

    /**
     * Builds the subclass view and reports it to the listener; a null view is returned without a
     * report.
     */
    public final View getNativeSplashAdView(Context context) {
        View view = getInternalAdView(context);
        notifyNativeSplashGetView(view);
        return view;
    }

    public final void notifyNativeSplashGetView(View view) {
        if (view != null) {
            getListener().codebitGetView(this, view);
        }
    }

    /**
     * Subclass supplies the ad-network view; called through getNativeSplashAdView so retrieval is
     * reported.
     */
    protected abstract View getInternalAdView(Context context);

    /**
     * Subclass attaches its click and creative handling; reached only through
     * registerNativeSplashInteraction.
     */
    protected abstract void bindNativeSplashInteraction(Activity activity, DirichletAdNativeContainer container, List<View> clickViewList, List<View> creativeViewList);

    /**
     * Zero until the post after a successful render or trackRenderFailOnce sets it; clamped so
     * clock changes cannot report a negative duration.
     */
    public long getRenderDurationForTracking() {
        return Math.max(0L, renderDurationForTracking);
    }

    public long getLeftMillisForTracking() {
        return getLeftMillis();
    }

    public long getViewDurationForTracking() {
        return getViewDuration();
    }

    /**
     * Wall-clock time since the first show; 0 before any show.
     */
    private long getViewDuration() {
        return showTimeMillis > 0 ? System.currentTimeMillis() - showTimeMillis : 0L;
    }

    public abstract int getImageMode();

    public abstract List<ImageInfo> getImageInfoList();

    public abstract String getTitle();

    public abstract String getDescription();

    public List<String> getDecisionTags() {
        return Collections.emptyList();
    }

    @Override
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public abstract float getScore();

    public abstract int getInteractionType();

    /**
     * Download-type ads get a download label; every other interaction type gets a details label.
     */
    public String getCallToActionText() {
        return getInteractionType() == Constants.InteractionType.DOWNLOAD ? "立即下载" : "查看详情";
    }

    public abstract String getIconUrl();

    public abstract long getApkSizeBytes();

    public abstract ComplianceInfo getComplianceInfo();

    /**
     * Resets any pause state so a fresh start never resumes a stale snapshot, then reports event
     * 90 with the chosen duration.
     */
    private void startCountdown() {
        stopCountdown();
        countdownPaused = false;
        pausedCountdownMillis = 0L;
        long countdownMillis = resolveCountdownMillis();
        countdownEndTimeMillis = SystemClock.uptimeMillis() + countdownMillis;
        if (splashView != null) {
            TextView skipTextView = splashView.skipTextView;
            if (skipTextView != null) {
                skipTextView.setText("跳过 " + Math.max(0, toDisplaySeconds(countdownMillis)));
            }
        }
        HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, null);
        params.put("countdown_duration", countdownMillis);
        AdSdkManager.getInstance().report(90, params);
        handler.postDelayed(countdownRunnable, Math.min(MIN_COUNTDOWN_MILLIS, countdownMillis));
    }

    /**
     * Removing the pending runnable ends the chain, since the runnable only continues by reposting
     * itself.
     */
    private void stopCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Starts only when the request config enables shaking; this object is the listener passed to
     * RewardManager.
     */
    private void startShakeDetection() {
        AdDisplayConfig adDisplayConfig = getAdUIConfig();
        if (adDisplayConfig == null || !adDisplayConfig.shakeEnabled) {
            return;
        }
        RewardManager.getInstance().start(adDisplayConfig, this);
    }

    /**
     * Debounced with elapsedRealtime: a trigger accepted at 10000 ms blocks one at 12500 ms, but
     * one at 13001 ms passes. An accepted trigger reports event 94 and then simulates a click on
     * the main thread.
     */
    @Override
    public void onShakeTrigger(final int triggerType, final Object value) {
        long now = SystemClock.elapsedRealtime();
        if (closed.get() || destroyed.get()) {
            return;
        }
        if (lastShakeClickTimeMillis > 0 && now - lastShakeClickTimeMillis <= SHAKE_CLICK_INTERVAL_MILLIS) {
            return;
        }
        lastShakeClickTimeMillis = now;
        HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, null);
        params.put("trigger_type", triggerType);
        String shakeType;
        switch (triggerType) {
            case 2:
                shakeType = "shake";
                break;
            case 4:
                shakeType = "x_degree";
                break;
            case 5:
                shakeType = "y_degree";
                break;
            case 6:
                shakeType = "z_degree";
                break;
            case 7:
                shakeType = "x_speed";
                break;
            case 8:
                shakeType = "y_speed";
                break;
            case 9:
                shakeType = "z_speed";
                break;
            default:
                shakeType = "unknown";
                break;
        }
        params.put("shake_type", shakeType);
        if (value != null) {
            params.put("value", value);
        }
        AdSdkManager.getInstance().report(94, params);

        // 优先执行自定义回调，与点击功能分离，不依赖点击执行结果
        AdDisplayConfig adDisplayConfig = getAdUIConfig();
        // The handlers are read from the singleton before stopShakeDetection clears them below;
        // moving that call up would leave both null here.
        if (adDisplayConfig != null) {
            RewardManager manager = RewardManager.getInstance();
            ActionHandler actionHandler = manager.actionHandler;
            if (actionHandler != null) {
                actionHandler.handle(adDisplayConfig);
            }
            ClickHandler clickHandler = manager.clickHandler;
            if (clickHandler != null) {
                clickHandler.handle(adDisplayConfig);
            }
        }

        // 摇一摇成功后销毁传感器（与开屏关闭逻辑一致）
        stopShakeDetection();

        // 在主线程执行模拟点击
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checks the state again because the ad may have closed or been destroyed between
                // posting and running; splashView is copied locally for the same reason.
                NativeSplashView view = splashView;
                if (closed.get() || destroyed.get() || view == null) {
                    return;
                }
                // Set around performClick so the click listeners' route into notifySplashAdClick
                // skips its touch report; finally resets it even if a click throws.
                shakeClickInProgress = true;
                boolean clicked = false;
                try {
                    // 优先模拟点击 primaryClickView
                    View primaryView = view.primaryClickView;
                    // isShown requires this view and all its ancestors to be visible, so a hidden
                    // primary button falls through to the secondary one.
                    if (primaryView != null && primaryView.isShown()) {
                        clicked = primaryView.performClick();
                    }
                    if (!clicked) {
                        // 失败则尝试 secondaryClickView
                        View secondaryView = view.secondaryClickView;
                        if (secondaryView != null && secondaryView.isShown()) {
                            clicked = secondaryView.performClick();
                        }
                    }
                } finally {
                    shakeClickInProgress = false;
                }

                // performClick returns true only when a click listener handled it, so the shake
                // click report with its trigger-based area is sent only then.
                if (clicked) {
                    // 模拟点击成功后，补充自定义点击上报
                    getListener().selfNativeClick(DirichletNativeSplashInnerAd.this, activity, view, null,
                            AdPolicy.getClickArea(triggerType), value);
                }
            }
        });
    }

    /**
     * The download notify methods forward the view's download events to the listener with this ad
     * attached.
     */
    public final void notifyDownloadStart(long networkRequestId, String adTracingInfo, String tapZone) {
        getListener().onDownloadStart(this, networkRequestId, adTracingInfo, tapZone);
    }

    public final void notifyDownloadProgress(long current, long total, long networkRequestId, String adTracingInfo, String tapZone) {
        getListener().onDownloadProgress(this, current, total, networkRequestId, adTracingInfo, tapZone);
    }

    /**
     * Overload for sources that report a percentage instead of request and tracing ids.
     */
    public final void notifyDownloadProgress(long current, long total, int progress, String tapZone) {
        getListener().onDownloadProgress(this, current, total, progress, tapZone);
    }

    public final void notifyDownloadPause(long current, long total, long networkRequestId, String adTracingInfo, String tapZone) {
        getListener().onDownloadPause(this, current, total, networkRequestId, adTracingInfo, tapZone);
    }

    public final void notifyDownloadError(long current, long total, long networkRequestId, String adTracingInfo, String tapZone, int code, String msg) {
        getListener().onDownloadError(this, current, total, networkRequestId, adTracingInfo, tapZone, code, msg);
    }

    public final void notifyDownloadComplete(long networkRequestId, long fileSize, String adTracingInfo, String tapZone) {
        getListener().onDownloadComplete(this, networkRequestId, fileSize, adTracingInfo, tapZone);
    }

    public final void notifyInstalled(long networkRequestId, String adTracingInfo, String tapZone) {
        getListener().onInstalled(this, networkRequestId, adTracingInfo, tapZone);
    }

    /**
     * Public entry that forwards to the subclass binding hook.
     */
    public final void registerNativeSplashInteraction(Activity activity, DirichletAdNativeContainer container, List<View> clickViews, List<View> creativeViews) {
        bindNativeSplashInteraction(activity, container, clickViews, creativeViews);
    }

    /**
     * The video notify methods forward player events to the listener unchanged.
     */
    public final void notifyVideoStart() {
        getListener().onVideoStart(this);
    }

    public final void notifyVideoPause() {
        getListener().onVideoPause(this);
    }

    public final void notifyVideoResume() {
        getListener().onVideoResume(this);
    }

    public final void notifyVideoComplete(long durationMillis) {
        getListener().onVideoComplete(this, durationMillis);
    }

    public final void notifyVideoError(int errorCode, String errorMessage) {
        getListener().onVideoError(this, errorCode, errorMessage);
    }

    public final void notifyVideoPrepared() {
        getListener().onVideoPrepared(this);
    }

    /**
     * Only the first call stamps the show time used by getViewDuration and the skip and time-over
     * reports.
     */
    private void trackAdShownOnce(View view) {
        if (shownTracked.compareAndSet(false, true)) {
            showTimeMillis = System.currentTimeMillis();
        }
    }

    /**
     * Event 91 is sent at most once per ad, even if innerShow runs again.
     */
    private void trackSkipShowOnce() {
        if (skipShowTracked.compareAndSet(false, true)) {
            HashMap<String, Object> params = DirichletSplashReports.buildAdReportParams(this, null);
            params.put("show_time", System.currentTimeMillis());
            AdSdkManager.getInstance().report(91, params);
        }
    }

    /**
     * Maps the view tag to a click area: main button and tap prompt give 0, the top notification
     * gives 16, and the bottom card, an unknown tag, a non-String tag or a null view give 3.
     */
    private void trackClickIfNeeded(View view, MotionEvent motionEvent) {
        if (shakeClickInProgress) {
            return;
        }
        int clickArea;
        Object tag = view == null ? null : view.getTag();
        String tagString = tag instanceof String ? (String) tag : "";
        if ("dirichlet_native_splash_main_button_click".equals(tagString)
                || "dirichlet_native_splash_tap_prompt_click".equals(tagString)) {
            clickArea = 0;
        } else if ("dirichlet_native_splash_top_notification_click".equals(tagString)) {
            clickArea = 16;
        } else if ("dirichlet_native_splash_bottom_card_click".equals(tagString)) {
            clickArea = 3;
        } else {
            clickArea = 3;
        }
        getListener().selfNativeClick(this, activity, view, motionEvent, AdPolicy.getClickArea(clickArea), null);
    }

    /**
     * Walks the ContextWrapper chain to the first Activity; it stops with null when a base context
     * is itself or when the chain ends at a non-wrapper.
     */
    private Activity resolveActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        while (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == context) {
                return null;
            }
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
            context = baseContext;
        }
        return null;
    }

    /**
     * A view that carries a native splash click tag is used as is; otherwise a view touched up to
     * one second before is used. A touch at uptime 5000 wins for a click at 5800 but not at 6200.
     */
    private View resolveClickTrackingView(View view) {
        if (DirichletSplashReports.isNativeSplashClickTag(view)) {
            return view;
        }
        if (lastTouchedClickView != null
                && SystemClock.uptimeMillis() - lastTouchedClickViewTimeMillis <= TOUCH_CLICK_VIEW_VALID_MILLIS) {
            return lastTouchedClickView;
        }
        return view;
    }

    /**
     * A throwing source or a value outside the range gives the default: 500 or 45000 both become
     * 5000, while 8000 stays.
     */
    private long resolveCountdownMillis() {
        long configuredMillis;
        try {
            configuredMillis = TimeUtils.getCountdownMillis();
        } catch (Exception ignored) {
            configuredMillis = DEFAULT_COUNTDOWN_MILLIS;
        }

        if (configuredMillis < MIN_COUNTDOWN_MILLIS || configuredMillis > MAX_COUNTDOWN_MILLIS) {
            return DEFAULT_COUNTDOWN_MILLIS;
        }
        return configuredMillis;
    }

    /**
     * Before the countdown starts the end time is 0, so the raw difference is negative and this
     * returns 0.
     */
    private long getLeftMillis() {
        long leftMillis = countdownEndTimeMillis - SystemClock.uptimeMillis();
        return Math.max(0L, leftMillis);
    }

    /**
     * Rounds up, so 4001 ms shows 5, 1000 shows 1, and negative input shows 0.
     */
    private int toDisplaySeconds(long millis) {
        return Math.max((int) Math.ceil(Math.max(0L, millis) / 1000f), 0);
    }

    /**
     * Only the first failure sets the duration; if innerShow never ran, the start time is 0 and
     * the duration stays 0.
     */
    private void trackRenderFailOnce(int errorCode, String errorMessage) {
        if (renderFailTracked.compareAndSet(false, true)) {
            renderDurationForTracking = renderStartTimeMillis > 0
                    ? System.currentTimeMillis() - renderStartTimeMillis : 0L;
        }
    }

    /**
     * The shake settings live in the request info of the loaded config; null when either is
     * missing.
     */
    private AdDisplayConfig getAdUIConfig() {
        return getConfig() == null ? null : getConfig().requestInfo;
    }

}
