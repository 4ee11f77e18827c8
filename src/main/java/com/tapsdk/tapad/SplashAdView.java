/*
 * Builds and runs a splash ad screen. The constructor creates a RelativeLayout root whose attach,
 * detach and window-visibility callbacks drive the lifecycle, then creates the event dispatcher.
 * Next it lets the subclass create its views, wires the action handler and visibility watcher, and
 * binds exposure tracking, shake sensing, the app info card and the footer. Once the root is
 * attached, showSplashAd starts the countdown, delays enabling skip, reports render, show and
 * exposure, then shows content, an optional notification banner and an overlay. Visibility changes
 * toggle shake sensing, may raise an install/open reminder dialog and check countdown end; detach
 * tears down dialogs, timers, sensors, the video player and the overlay.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tapsdk.tapad.internal.reward.views.NotificationFrameLayout;
import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;
import com.tapsdk.tapad.internal.ui.views.shake.ShakeMotionView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.group.ads.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;
import com.tapsdk.tapad.model.entities.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses supply the concrete views through the abstract hooks; state lives in public fields
 * that controllers and listeners created here read and write directly.
 */
public abstract class SplashAdView {

    /**
     * Created in the constructor right after rootContainer, so it is available to everything wired
     * by initComponents and bindViews.
     */
    public final AdEventDispatcher eventDispatcher;

    public AdCardView adFooter;               // 底部卡片（可空）

    /**
     * Built by initCountdown around this view; showSplashAd attaches a timer to it and detach
     * stops it.
     */
    public SplashCountdownController countdownController;
    public SplashMediaController videoController; // 视频/图片素材控制
    public AdActionHandler actionHandler;    // 广告点击处理
    /**
     * Set synchronously from window visibility and read by checkAdTimeOver, so the time-over
     * callback only fires while the window is visible.
     */
    public final AtomicBoolean visible = new AtomicBoolean(false); // 当前可见性
    public FrameLayout footerContainer;      // 页脚容器（可空）
    public ImageView splashImage; // 背景/静态图
    public CountdownState countdownState;     // 跳过倒计时状态机
    public ShakeMotionView shakeView;                     // 摇一摇视图
    public LinearLayout appInfoCard;          // 应用信息卡片
    /**
     * Guards reportValidShow so onAdValidShow reaches the listener at most once, whether triggered
     * by the exposure tracker or by reportImpression.
     */
    public boolean validShowReported = false;             // 有效曝光是否已上报
    public ShakeDetector shakeDetector;      // 摇一摇检测器
    public FrameLayout overlayContainer; // overlay 容器
    public OverlayManager overlayManager; // overlay 管理器
    public NotificationFrameLayout notificationLayout; // 通知行为容器
    public ViewVisibilityWatcher viewWatcher; // 可见性/有效曝光监测器

    /**
     * Consulted by tryOpenOverlayAd before an overlay click may open the ad.
     */
    public final SplashGuard splashGuard = new SplashGuard();

    public final Context context;                      // 上下文
    public final AdInfo adInfo;          // 开屏广告信息
    public final TapSplashAd.AdInteractionListener interactionListener; // 开屏交互回调

    // 根布局（RelativeLayout），派生类可直接向其中添加子视图
    public final RelativeLayout rootContainer;

    /**
     * Holds the delayed runnable posted by startSkipCountdown so detach can remove it before it
     * enables a skip button that is gone.
     */
    public Runnable skipEnableTask;

    /**
     * Null-tolerant on both the skip view and its inner TextView; used as the text sink for
     * CountdownState.
     */
    public static void setSkipText(SkipButtonView skipView, String text) {
        if (skipView != null && skipView.textView != null) {
            skipView.textView.setText(text);
        }
    }

    /**
     * 绑定视频素材与图片素材，按优先级选择播放视频或显示图片。
     */
    public final void bindMaterial() {
        // Does nothing without a media controller or ad; otherwise a non-null first video wins
        // over images, and only the first entry of either list is used.
        if (videoController != null && adInfo != null) {
            List<VideoInfo> videoList = adInfo.materialInfo.videos;
            boolean hasVideo = videoList != null && !videoList.isEmpty() && videoList.get(0) != null;
            if (hasVideo) { // 优先视频
                SplashMediaController controller = videoController;
                VideoInfo info = videoList.get(0);
                // The cover image goes into the same ImageView used for image ads, so it shows
                // while the video surface prepares.
                controller.surfaceView.setVisibility(View.VISIBLE);
                Glide.with(controller.imageView).load(info.cover.imageUrl).into(controller.imageView);
                VideoPlaybackState playbackState = new VideoPlaybackState();
                TrackBackData trackBackData = adInfo.trackBackData;
                String trackBackId = trackBackData != null ? trackBackData.trackBackId : null;
                // The player and its playback state are stored on the controller so detach can
                // pause and release them; trackBackId stays null when the ad has no track-back
                // data.
                SplashVideoPlayer player = controller.player =
                        new SplashVideoPlayer(playbackState, trackBackId, adInfo.trackId, "Splash");
                controller.playbackState = playbackState;
                // If the data source cannot be set, the method returns before registering the
                // surface callback or starting playback, so only the cover image is displayed.
                try {
                    player.setDataSource(context, Uri.parse(info.videoUrl));
                } catch (Exception e) {
                    e.getMessage();
                    return;
                }
                SurfaceView surfaceView = controller.surfaceView;
                if (surfaceView != null) {
                    // The callback is registered before startPlayback so the controller learns
                    // when the surface is ready for the player.
                    surfaceView.getHolder().addCallback(new VideoSurfaceCallback(controller));
                }
                controller.startPlayback();
            } else { // 否则图片素材
                List<ImageInfo> imageList = adInfo.materialInfo.images;
                boolean hasImage = imageList != null && !imageList.isEmpty() && imageList.get(0) != null;
                if (hasImage) {
                    SplashMediaController controller = videoController;
                    // Hiding the surface lets the image fill the media area when there is no
                    // video.
                    controller.surfaceView.setVisibility(View.GONE);
                    ImageInfo info = imageList.get(0);
                    // Only portrait images with known positive size switch to CENTER_CROP:
                    // 1080x1920 is cropped to fill, while 1920x1080 or a 0 height keeps the view's
                    // current scale type.
                    if (info.width > 0 && info.height > 0 && info.height > info.width) {
                        // 竖图铺满
                        controller.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    // ImageLoadListener receives the Glide load outcome for the controller.
                    Glide.with(controller.imageView).load(info.imageUrl)
                            .addListener(new ImageLoadListener(controller)).into(controller.imageView);
                }
            }
        }
    }

    /**
     * 绑定摇一摇视图，设置初始文案与图标可见性，并设置点击打开处理。
     */
    public final void bindShakeView() {
        // Requires the subclass to have set shakeView before bindViews runs.
        if (shakeView == null || adInfo == null) return;
        try {
            // The icon is shown only when button interaction info exists and shake is enabled for
            // it; the same flag picks the label text from AdPolicy.
            boolean shouldShowShakeIcon = adInfo.btnInteractionInfo != null
                    && InteractionUtils.isShakeEnabled(adInfo.btnInteractionInfo);
            String shakeText = AdPolicy.getShakeText(adInfo, shouldShowShakeIcon);
            // This inner catch keeps a failing text or icon setter from skipping the click
            // listener and visibility below.
            try {
                shakeView.setShakeText(shakeText);
                shakeView.setShakeIconVisible(shouldShowShakeIcon);
            } catch (Throwable ignore) {
                // 忽略文案/图标设置的异常，避免影响后续
            }
            // The activity and actionHandler are read at click time, so a handler replaced later
            // by initCountdown is the one used.
            shakeView.setOnShakeMotionClickListener(() -> {
                Activity activity = ActivityUtils.getActivity(context);
                if (activity != null && actionHandler != null) {
                    actionHandler.handleClick(activity, adInfo);
                }
            });
            shakeView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any setup failure hides the shake view entirely rather than leaving a
            // half-configured one visible.
            TapADLogger.e("ShakeMotion setup failed", e);
            shakeView.setVisibility(View.GONE);
        }
    }

    /**
     * Construction order matters: rootContainer must exist before the dispatcher and views, and
     * initComponents must run before bindViews because bindViews uses the viewWatcher that
     * initialize creates.
     */
    public SplashAdView(Context context, AdInfo adInfo, TapSplashAd.AdInteractionListener interactionListener) {
        this.context = context;
        this.adInfo = adInfo;
        this.interactionListener = interactionListener;

        // 创建根布局容器
        this.rootContainer = new RelativeLayout(context) {
            @Override
            public final void onAttachedToWindow() {
                super.onAttachedToWindow();
                // Attach only posts showSplashAd, so showing starts on a later main-loop turn
                // after layout of the attached view.
                SplashAdView.this.onWindowAttached();
            }

            @Override
            public final void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // 关闭提醒弹窗
                DialogReminderManager reminderManager = DialogReminderManager.DialogReminderManagerHolder.INSTANCE;
                // Detach cleanup runs in a fixed order: dialogs, pending skip enable, countdown,
                // shake sensing, video, then the dismiss event and overlay.
                reminderManager.dismissAll();
                // 移除跳过按钮启用任务
                if (skipEnableTask != null) {
                    SplashAdView.this.rootContainer.removeCallbacks(skipEnableTask);
                    skipEnableTask = null;
                }
                // 停止计时
                if (countdownController != null) {
                    countdownController.stop();
                }

                // 取消摇一摇事件监听
                if (shakeDetector != null) {
                    // Detection is marked off before unregistering so a late sensor callback sees
                    // it stopped; the same three steps appear in onVisibilityChanged and onAdSkip.
                    shakeDetector.detecting.set(false);
                    if (shakeDetector.sensorManager != null) {
                        shakeDetector.sensorManager.unregister();
                        shakeDetector.sensorManager.release();
                    }
                }

                // 释放视频资源
                if (videoController != null) {
                    try {
                        // Pause is attempted only while playing; release follows whenever a player
                        // exists, and any exception is swallowed so the rest of the teardown still
                        // runs.
                        if (videoController.player != null && videoController.player.mediaPlayer.isPlaying()) {
                            videoController.player.pause();
                        }
                        if (videoController.player != null) {
                            videoController.player.release();
                        }
                        // Clearing the player and state and resetting both flags leaves the
                        // controller as if nothing had been played.
                        videoController.player = null;
                        videoController.playbackState = null;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    videoController.videoPlaying.set(false);
                    videoController.videoPrepared.set(false);
                }

                if (eventDispatcher != null) {
                    // Sent after the media teardown so listeners of the dispatcher learn the
                    // splash is gone.
                    eventDispatcher.dispatch(new SplashDismissEvent());
                }

                if (shakeView != null) {
                    // Dropping the click listener releases the lambda that refers back to this
                    // view.
                    shakeView.setOnShakeMotionClickListener(null);
                }

                if (overlayManager != null) {
                    // The overlay is dismissed and the reference cleared so a later detach does
                    // not dismiss it again.
                    overlayManager.dismiss();
                    overlayManager = null;
                }

                notificationLayout = null;
            }

            @Override
            public final void onWindowVisibilityChanged(int visibility) {
                super.onWindowVisibilityChanged(visibility);
                // Forwarded to dispatchWindowVisibility, which updates the flag now and does the
                // rest later.
                SplashAdView.this.dispatchWindowVisibility(visibility);
            }
        };

        // 初始化事件分发器
        this.eventDispatcher = createEventDispatcher();
        ActivityUtils.getActivity(this.context);
        initComponents();
        bindViews();
    }

    // ===== 子类实现 =====
    public abstract void initSubviews();

    /**
     * Declared for subclasses; no caller appears in this class.
     */
    public abstract void onProgressUpdate(int currentPosition, int duration);

    /**
     * Called first by initComponents from within the base constructor, so subclass field
     * initializers have not run yet when it executes.
     */
    public abstract void createViews();

    /**
     * Read by bindViews; the shake detector is only created when the returned view is a
     * ShakeMotionViewBase.
     */
    public abstract ShakeMotionView getShakeView();

    /**
     * Its value is sent as splash_type in tracking events and as the click source context for
     * overlay opens.
     */
    public abstract String getSplashType();

    /**
     * May return null; skip enabling and countdown text are then skipped silently.
     */
    public abstract SkipButtonView getSkipView();

    /**
     * Called by showSplashAd after the show callbacks and before the notification banner and
     * overlay are added.
     */
    public abstract void showContent();

    /**
     * Called last in bindViews, after every component is bound, still within the constructor.
     */
    public abstract void initLayout();

    /**
     * 触发一次有效曝光上报（仅一次）。
     */
    public final void reportValidShow() {
        // The flag flips only when a listener exists, so a null listener leaves it unset and a
        // later call can still report.
        if (interactionListener != null && !validShowReported) {
            validShowReported = true;
            interactionListener.onAdValidShow();
        }
    }

    // 处理窗口可见性变化（由根容器上报）
    public final void dispatchWindowVisibility(int visibility) {
        // The flag is updated immediately so checks that run before the posted task see the
        // current state.
        visible.set(visibility == View.VISIBLE);
        // Deferred to the main queue; onVisibilityChanged rechecks attachment because detach can
        // occur before it runs.
        rootContainer.post(() -> onVisibilityChanged(visibility));
    }

    // 处理 Attach 到窗口事件（由根容器上报）
    public final void onWindowAttached() {
        // showSplashAd itself returns early if the root was detached before the posted task ran.
        rootContainer.post(this::showSplashAd);
    }

    public final void initComponents() {
        // createViews must precede initialize so that views exist before the watcher and handler
        // are built.
        createViews();
        initialize();
    }

    public final AdEventDispatcher createEventDispatcher() {
        // Only onStarted acts: it feeds an AdShowEvent back into this same dispatcher; the other
        // callbacks are empty, and no second listener is passed.
        return new AdEventDispatcher(context,
                new AdEventDispatcher.AdEventListener() {
                    @Override
                    public final void onProgressChanged(int progress) {
                    }

                    @Override
                    public final void onStarted() {
                        if (adInfo != null) {
                            SplashAdView.this.eventDispatcher.dispatch(new AdEventDispatcher.AdShowEvent(adInfo));
                        }
                    }

                    @Override
                    public final void onPaused() {
                    }

                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onFailed() {
                    }

                    @Override
                    public final void onInstalled() {
                    }
                },
                null, TrackedAdType.SplashAd);
    }


    private void showSplashAd() {
        // Guards the posted call: a detach between post and run turns it into a no-op.
        if (!rootContainer.isAttachedToWindow()) return;

        Activity activity = ActivityUtils.getActivity(context);
        // Nothing is shown or reported while the host activity is invalid.
        if (ActivityUtils.isInvalid(activity)) return;

        // 倒计时开始
        if (countdownController != null && adInfo != null) {
            String splashType = getSplashType();
            // 创建定时器并注册回调
            AdTimer adTimer = new AdTimer(
                    new SkipTimerTask(countdownController, adInfo, splashType));
            // The timer is stored on the controller so detach can stop it through
            // countdownController.stop.
            countdownController.timer = adTimer;

            if (adInfo.trackBackData != null) {
                long startTime = TimeUtils.getCountdownMillis();
                HashMap<String, Object> dataMap = new TrackMapBuilder()
                        .trackBackId(adInfo.trackBackData.trackBackId)
                        .trackId(adInfo.trackId)
                        .put(Long.valueOf(startTime), "countdown_duration")
                        .put(splashType, "splash_type")
                        .build();
                AdTracker.getInstance().trackEvent("eae9b51d", dataMap);
            }
            // 启动定时器
            countdownController.timer.start(new AdTimer.AdTimerParams(adInfo));
        }
        // 跳过按钮延迟启用
        startSkipCountdown();
        // showTime is stamped before content is shown, giving the action handler a reference point
        // for later clicks.
        long currentTime = System.currentTimeMillis();
        if (actionHandler != null) {
            actionHandler.showTime = currentTime;
        }
        // 上报渲染成功
        if (adInfo != null && adInfo.trackBackData != null) {
            HashMap<String, String> extraData = new HashMap<>();
            extraData.put("render_type", "splash");
            // Render is tracked only when track-back data exists, like the show event below.
            AdTracker.getInstance().trackRender(TrackedAdType.SplashAd, adInfo, extraData);
        }
        // 上报开始展示广告
        if (adInfo != null && adInfo.trackBackData != null) {
            HashMap<String, Object> showExtras = new TrackMapBuilder()
                    .trackBackId(adInfo.trackBackData.trackBackId)
                    .trackId(adInfo.trackId)
                    .put(Long.valueOf(System.currentTimeMillis()), "show_time")
                    .put(getSplashType(), "splash_type")
                    .build();
            AdTracker.getInstance().trackEvent("9f154396", showExtras);
        }

        // 开始曝光计时，否则直接上报曝光监测链接
        if (adInfo != null) {
            TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
            ExposureTrackerObject exp = (trackerObject == null) ? null : trackerObject.exposureTracker;
            // An enabled exposure tracker measures exposure itself and later triggers
            // reportValidShow via onValidShow; otherwise the view monitor URLs are reported
            // immediately.
            if (exp != null && exp.enabled) {
                exp.start();
            } else {
                MonitorUrlReporter.report(adInfo.viewMonitorUrls, null, adInfo.getViewMonitorHeaderListWrapper());
            }
            // onAdShow fires once the exposure path is started, before showContent.
            if (interactionListener != null) interactionListener.onAdShow();
        }

        showContent();

        if (adInfo != null && adInfo.getNotificationConfig() != null) {
            NotificationConfig config = adInfo.getNotificationConfig();
            notificationLayout = new NotificationFrameLayout(context);
            // Converts 12 dp to pixels with rounding: at density 3.0, 12 * 3 + 0.5 = 36.5,
            // truncated to 36 px.
            int padPx = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
            notificationLayout.setPadding(padPx, padPx, padPx, padPx);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Pinned to the top of the root; the top margin set below then offsets it by the
            // configured amount.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootContainer.addView(notificationLayout, lp);
            // 构建通知数据
            ArrayList localList = new ArrayList<>();
            ArrayList networkList = new ArrayList<>();
            String title = adInfo.materialInfo == null ? "" : adInfo.materialInfo.title;
            String content = adInfo.materialInfo == null ? "" : adInfo.materialInfo.description;
            String icon = (adInfo.appInfo == null || adInfo.appInfo.icon == null)
                    ? "" : adInfo.appInfo.icon.imageUrl;
            new ArrayList<>(localList);
            new ArrayList<>(networkList);
            NotificationClickListener clickListener = new NotificationClickListener(this);
            notificationLayout.config = config;
            notificationLayout.clickCallback = clickListener;
            // The icon, title and description views are looked up inside the
            // NotificationFrameLayout; empty strings are used when material or app info is
            // missing.
            ImageView iconView = (ImageView) notificationLayout.findViewById(R.id.tapad_reward_popup_notification_icon);
            // Corner radius is 18 dp in pixels, for example 54 px at density 3.0, applied by
            // Glide's RoundedCorners; the default icon covers both loading and error.
            int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0F,
                    iconView.getResources().getDisplayMetrics());
            Glide.with(iconView).load(icon).placeholder(R.drawable.tapad_app_icon_default)
                    .error(R.drawable.tapad_app_icon_default)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(iconView);
            ((TextView) notificationLayout.findViewById(R.id.tapad_reward_popup_notification_title)).setText(title);
            ((TextView) notificationLayout.findViewById(R.id.tapad_reward_popup_notification_desc)).setText(content);
            // 按配置设置通知视图距顶部的距离
            ViewGroup.MarginLayoutParams marginParams =
                    (ViewGroup.MarginLayoutParams) notificationLayout.getLayoutParams();
            // The cast holds because addView above gave it RelativeLayout.LayoutParams, a
            // MarginLayoutParams subtype.
            marginParams.topMargin = DimenUtils.dpToPx(config.topMarginDp);
            notificationLayout.setLayoutParams(marginParams);
            // 初始隐藏，启动动画
            notificationLayout.setVisibility(View.GONE);
            // The banner starts GONE and start() is left to reveal it.
            notificationLayout.start();
        }

        // ===== 初始化 Overlay =====
        setupOverlay(activity);
    }

    public final void setupOverlay(Activity activity) {
        // No overlay is set up when a reminder is suppressed for this activity and ad, or when one
        // is already active for the activity.
        if (activity == null || adInfo == null) return;
        DialogReminderManager reminderManager = DialogReminderManager.DialogReminderManagerHolder.INSTANCE;
        if (reminderManager.isSuppressed(activity, adInfo) || reminderManager.hasReminder(activity)) {
            return;
        }

        try {
            OverlayManager.OverlayBuilder overlayBuilder = new OverlayManager.OverlayBuilder(activity);
            overlayBuilder.scene = "splash";
            overlayBuilder = overlayBuilder.setAdInfo(adInfo);
            overlayBuilder.dismissListener = new OverlayDismissListener(this);
            // The open action returns whether the overlay tap actually opened the ad.
            overlayBuilder.openAction = () -> {
                return tryOpenOverlayAd(activity);
            };
            // Without a container, the builder keeps whatever default it has.
            if (overlayContainer != null) {
                overlayBuilder.container = overlayContainer;
            }
            // The shown manager is kept so detach can dismiss it; on exception the error is logged
            // and overlayManager stays as it was.
            overlayManager = overlayBuilder.build().show();
        } catch (Exception e) {
            TapADLogger.e("SplashViewManager: Failed to setup overlay", e);
        }
    }

    private boolean tryOpenOverlayAd(Activity activity) {
        // The guard is checked first, so a blocked open never touches the activity or reports a
        // click.
        if (!splashGuard.canOpen()) return false;
        if (activity == null || activity.isFinishing()) return false;

        if (actionHandler != null && adInfo != null) {
            // The click is reported with source overlay before AdPolicy opens the ad, and the open
            // result is returned as is.
            actionHandler.handleClickWithSource(activity, adInfo, getSplashType(), "overlay");
            return AdPolicy.openOverlay(activity, eventDispatcher, adInfo);
        }
        return false;
    }

    public final void checkAdTimeOver() {
        // 倒计时结束判定
        if (countdownController != null) {
            // Reads the countdown state through the controller's back-reference, which
            // initCountdown sets to this view.
            CountdownState countdown = countdownController.splashAdView.countdownState;
            // All must hold: countdown finished, window visible, not yet notified, not skipped,
            // handler present; for example a countdown that ends while the window is hidden is
            // reported on the next visible pass.
            if (countdown.finished.get() && visible.get() && !countdown.timeOverNotified.get()
                    && !countdown.skipped.get() && actionHandler != null) {
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                    // Marked only after a listener was called, so without a listener the check
                    // stays armed.
                    countdown.timeOverNotified.set(true);
                }
            }
        }
    }

    private void onVisibilityChanged(int visibility) {
        // Visibility handling is dropped once the root is detached.
        if (!rootContainer.isAttachedToWindow()) return;
        if (shakeDetector != null) {
            // 更新可见状态
            shakeDetector.visible.set(visibility == View.VISIBLE);
            // Only GONE stops sensing, and only for ads that do not allow shaking in the
            // background; INVISIBLE keeps the sensors registered.
            if (adInfo != null && visibility == View.GONE && !adInfo.splashCanShakeInBack()) {
                shakeDetector.detecting.set(false);
                if (shakeDetector.sensorManager != null) {
                    shakeDetector.sensorManager.unregister();
                    shakeDetector.sensorManager.release();
                }
            }
            if (visibility == View.VISIBLE) {
                // 可见 - 尝试启动摇一摇检测
                ShakeDetector detector = shakeDetector;
                AdInfo ad = adInfo;
                // Starts sensing only when shake is enabled, no detection is running, and the
                // detector has both a view and a sensor manager.
                if (InteractionUtils.isShakeEnabled(ad.btnInteractionInfo) && !detector.detecting.get()
                        && detector.shakeView != null && detector.sensorManager != null) {
                    try {
                        // Set before starting so that repeated visibility events do not start a
                        // second detection.
                        detector.detecting.set(true);
                        boolean speedStarted = detector.startSpeedDetection(ad);
                        boolean rotationStarted = detector.startRotationDetection(ad);
                        // If neither speed nor rotation sensing started, the flag is reset so a
                        // later VISIBLE can retry.
                        if (!speedStarted && !rotationStarted) {
                            detector.detecting.set(false);
                        } else {
                            String.format("\ud83c\udf86 Shake detection started: Speed=%s, Rotation=%s",
                                    speedStarted ? "\u2705" : "\u274c", rotationStarted ? "\u2705" : "\u274c");
                        }
                    } catch (Exception e) {
                        TapADLogger.e("Failed to setup shake detection", e);
                        detector.detecting.set(false);
                    }
                }
            }
        }

        // APK 安装/打开提醒弹窗
        if (visibility == View.VISIBLE && adInfo != null) {
            Activity activity = ActivityUtils.getActivity(context);
            if (activity != null) {
                DialogReminderManager reminderManager = DialogReminderManager.DialogReminderManagerHolder.INSTANCE;
                AdInfo ad = adInfo;
                Runnable onOpen = () -> {
                    if (interactionListener != null) {
                        interactionListener.onAdClick();
                    }
                };
                // Locking the shared manager keeps two views from both creating a dialog for the
                // same activity.
                synchronized (reminderManager) {
                    if (!ActivityUtils.isInvalid(activity) && ad != null) {
                        AppInfo appInfo = ad.appInfo;
                        // Requires a package name and both the open-dialog flag and the
                        // interaction type to equal 1.
                        if (appInfo != null && appInfo.packageName != null && ad.getShowApkOpenDialog() == 1
                                && ad.btnInteractionInfo.interactionType == 1) {
                            boolean installed = PackageUtils.isInstalled(activity, ad.appInfo.packageName);
                            // The download check runs only when the app is not installed; an
                            // installed app gets an open prompt, a downloaded APK an install
                            // prompt, anything else nothing.
                            boolean downloaded = !installed && ApkUtils.isApkDownloaded(activity, ad);
                            if (installed || downloaded) {
                                if (installed) {
                                    AppInstallRecorder.getInstance().record(ad.appInfo.packageName);
                                }
                                // At most one reminder dialog is kept per activity; an existing
                                // one suppresses a new one.
                                Dialog existing = reminderManager.dialogs.containsKey(activity)
                                        ? reminderManager.dialogs.get(activity) : null;
                                if (existing == null) {
                                    String appName = ad.appInfo.appName;
                                    TrackBackData trackBackData = ad.trackBackData;
                                    String trackBackId = trackBackData != null ? trackBackData.trackBackId : null;
                                    String trackId = ad.trackId;
                                    String dialogType = installed ? "apk_open_dialog" : "apk_install_dialog";
                                    // The session id joins the dialog type with the current
                                    // millis, for example apk_open_dialog_ followed by the
                                    // timestamp, and ties the show, click and dismiss events
                                    // together.
                                    String sessionId = dialogType + "_" + System.currentTimeMillis();
                                    long showTime = System.currentTimeMillis();
                                    String buttonText = installed ? "\u6253\u5f00" : "\u5b89\u88c5";
                                    String message = appName + (installed
                                            ? " \u5df2\u5b89\u88c5\u5b8c\u6210\uff0c\u662f\u5426\u7acb\u5373\u6253\u5f00\uff1f"
                                            : " \u5df2\u4e0b\u8f7d\u5b8c\u6210\uff0c\u662f\u5426\u7acb\u5373\u5b89\u88c5\uff1f");
                                    // Not cancelable, so only the buttons close it; the positive
                                    // listener gets everything needed to act and track, the
                                    // negative button just dismisses.
                                    Dialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                                            .setCancelable(false)
                                            .setPositiveButton(buttonText,
                                                    new ReminderDialogClickListener(reminderManager, installed, activity,
                                                            ad, onOpen, trackBackId, trackId, dialogType, sessionId,
                                                            buttonText, showTime))
                                            .setNegativeButton("\u7a0d\u540e", null).create();
                                    // The dismiss listener receives the same ids and show time for
                                    // dismiss tracking.
                                    dialog.setOnDismissListener(new ReminderDialogDismissListener(reminderManager, ad,
                                            trackBackId, trackId, dialogType, sessionId, showTime));
                                    // Other dialogs are dismissed before this one is registered,
                                    // so the manager tracks only the new dialog.
                                    reminderManager.dismissAll();
                                    reminderManager.dialogs.put(activity, dialog);
                                    // The macro is set before reporting so the activation URLs are
                                    // expanded with it.
                                    reminderManager.macros.put("__REMINDER_ACTIVATION_ACTION__", "1");
                                    MonitorUrlReporter.reportWithMacros(ad.reminderActivationMonitorUrls,
                                            reminderManager.macros);
                                    AdTracker.getInstance().trackDialogEvent(trackBackId, trackId, dialogType, sessionId,
                                            "activation_reminder_show", true, null);
                                    dialog.show();
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs on every visibility change, whether or not a dialog or shake setup happened.
        checkAdTimeOver();
    }

    public final void initCountdown() {
        SkipButtonView skipButtonView = getSkipView();
        // Returns when there is no skip view or when state already exists, so repeated calls build
        // nothing twice.
        if (skipButtonView == null || countdownState != null) return;
        // Countdown text is routed into the skip view through setSkipText.
        countdownState = new CountdownState(s -> setSkipText(skipButtonView, s));
        countdownState.listener = new CountdownState.CountdownListener() {
        };
        // The controller and a new handler are only created when initialize already made a
        // handler.
        if (actionHandler != null) {
            countdownController = new SplashCountdownController(this);
            if (actionHandler != null) {
                // Replaces the handler from initialize with one bound to the new controller and a
                // SplashAdActionListener, so the anonymous listener set in initialize no longer
                // receives events.
                actionHandler = new AdActionHandler(countdownController, eventDispatcher);
                actionHandler.listener = new SplashAdActionListener(this);
            }
        }
    }


    // 初始化：注册可见性监听与点击处理
    public final void initialize() {
        // The watcher calls reportImpression when its visibility check completes.
        viewWatcher = new ViewVisibilityWatcher(rootContainer, this::reportImpression);

        // ===== 初始化 ActionHandler =====
        actionHandler = new AdActionHandler(countdownController, eventDispatcher);
        // Built with whatever countdownController holds at this point; initCountdown may replace
        // this handler later.
        actionHandler.listener = new AdActionHandler.AdActionListener() {
            @Override
            public final void onAdSkip() {
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
                // 关闭提醒弹窗
                DialogReminderManager reminderManager = DialogReminderManager.DialogReminderManagerHolder.INSTANCE;
                // Skipping closes reminder dialogs and stops shake sensing, but leaves video and
                // timers to detach.
                reminderManager.dismissAll();
                // 取消摇一摇事件监听
                if (shakeDetector != null) {
                    shakeDetector.detecting.set(false);
                    if (shakeDetector.sensorManager != null) {
                        shakeDetector.sensorManager.unregister();
                        shakeDetector.sensorManager.release();
                    }
                }
            }

            @Override
            public final void onAdClick() {
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }
        };
    }

    /**
     * 绑定视图，注册摇一摇，安装应用信息卡片与页脚卡片。
     */
    public final void bindViews() {
        // Depends on viewWatcher from initialize; the exposure tracker passed may be null.
        Activity activity = ActivityUtils.getActivity(context);
        // ===== 1. 曝光检测 =====
        TapADTrackerObject tapADTrackerObject = adInfo.tapADTrackerObject;
        ExposureTrackerObject exposureTracker = (tapADTrackerObject == null) ? null : tapADTrackerObject.exposureTracker;
        viewWatcher.trackerHolder.setExposureTracker(exposureTracker);
        // 注入有效曝光上报回调
        if (tapADTrackerObject != null) {
            // Lets the exposure tracker report valid show through the once-only guard.
            tapADTrackerObject.onValidShow = this::reportValidShow;
        }

        // ===== 2. 摇一摇检测 =====
        ShakeMotionView shakeMotionView = getShakeView();
        // Needs a resolved activity and a ShakeMotionViewBase; otherwise shakeDetector stays null
        // and all shake sensing is skipped.
        if (shakeMotionView instanceof ShakeMotionViewBase && activity != null) {
            shakeDetector = new ShakeDetector(activity, shakeMotionView);
            shakeDetector.listener = new SplashShakeListener(this);
            Activity detectorActivity = shakeDetector.activity;
            if (detectorActivity != null && adInfo != null) {
                // The sensor manager is only created when the detector kept an activity and the ad
                // exists; onVisibilityChanged starts it later.
                shakeDetector.sensorManager = ShakeSensorManager.create(detectorActivity,
                        new ShakeSensorCallback(shakeDetector, adInfo), adInfo);
            }
        }

        // ===== 3. 应用信息卡片 =====
        if (appInfoCard != null && adInfo != null) {
            try {
                AppInfoCard.AppInfoCardBuilder builder = new AppInfoCard.AppInfoCardBuilder(context, adInfo);
                builder.listener = new ListenerAdapter(this);
                builder.eventDispatcher = this.eventDispatcher;
                builder.trackBackId = adInfo.trackBackData == null ? null : adInfo.trackBackData.trackBackId;
                AppInfoCard card = new AppInfoCard(builder);
                // Details are parsed from the ad only when the builder left them empty.
                if (card.appDetails == null) {
                    card.appDetails = AppDetailsParser.parse(card.adInfo);
                }

                // 有应用信息才显示
                if (card.appDetails != null) {
                    // 用新建的卡片视图替换原 appInfoCard 视图
                    ViewGroup parent = (ViewGroup) appInfoCard.getParent();
                    // The replacement reuses the old view's index, layout params and id, so layout
                    // rules and id lookups still resolve to the new card.
                    if (parent != null) {
                        int index = parent.indexOfChild(appInfoCard);
                        ViewGroup.LayoutParams lp = appInfoCard.getLayoutParams();
                        parent.removeViewAt(index);
                        LinearLayout cardView = card.createView();
                        cardView.setLayoutParams(lp);
                        cardView.setId(appInfoCard.getId());
                        parent.addView(cardView, index);
                        appInfoCard = cardView;
                    }
                    // Without a parent the original view is shown unchanged.
                    appInfoCard.setVisibility(View.VISIBLE);
                } else {
                    appInfoCard.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                TapADLogger.e("AppInfoCard setup failed", e);
                appInfoCard.setVisibility(View.GONE);
            }
        }

        // ===== 4. 初始化 AdCard (底部卡片) =====
        if (adInfo != null && AdPolicy.shouldShowAdCard(adInfo)) {
            try {
                // A footer is created at most once, and only when a container exists to hold it.
                if (adFooter == null && footerContainer != null) {
                    AdCardView.AdCardOptions options = new AdCardView.AdCardOptions();
                    options.showBackground = false;
                    adFooter = new AdCardView(context, options, adInfo);
                    // 将 AdCardView 添加到 footerContainer
                    footerContainer.addView(adFooter.root);
                    footerContainer.setVisibility(View.VISIBLE);
                }
                // An already existing footer is simply made visible again.
                if (adFooter != null) {
                    adFooter.root.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // On failure both the footer and its container are hidden.
                TapADLogger.e("AdFooter setup failed", e);
                if (adFooter != null) {
                    adFooter.root.setVisibility(View.GONE);
                }
                if (footerContainer != null) {
                    footerContainer.setVisibility(View.GONE);
                }
            }
        }

        // ===== 5. 绑定摇一摇视图 =====
        bindShakeView();

        // ===== 6. 初始化子视图 =====
        initSubviews();

        // ===== 7. 初始化布局 =====
        initLayout();
    }

    // 可见性检测完成，上报展示
    public final void reportImpression() {
        // The impression is tracked only with watcher, ad and track-back data; the fixed figures
        // passed are sent as they are.
        if (viewWatcher != null && adInfo != null && adInfo.trackBackData != null) {
            HashMap<String, Object> extraInfo = new HashMap<>();
            extraInfo.put("visibility_pixels", 0);
            AdTracker.getInstance().trackImpression(adInfo.trackBackData.trackBackId, adInfo.trackId, 100, 1000L, extraInfo);
        }
        // Called even when tracking was skipped; the guard in reportValidShow keeps it to one
        // report.
        reportValidShow();
    }

    public final void startSkipCountdown() {
        SkipButtonView renderView = getSkipView();
        // Without a skip view neither disabling nor the delayed enable happens.
        if (renderView == null) return;
        renderView.setSkipEnabled(false);
        // Delay in milliseconds; 2000 applies when there is no tracker or no exposure config.
        long startRenderTime = 2000;
        if (adInfo != null && adInfo.tapADTrackerObject != null) {
            TapADTrackerObject trackerObject = adInfo.tapADTrackerObject;
            ExposureTrackerObject exposure = trackerObject == null ? null : trackerObject.exposureTracker;
            // With exposure config the delay is the largest enabled duration: minDuration 1500,
            // videoDuration 3000 and areaDuration 1000 give 3000.
            if (exposure != null) {
                startRenderTime = 0;
                if (exposure.minDurationEnabled) {
                    long maxTime = exposure.minDuration;
                    // A non-positive minDuration leaves the delay at 0 rather than setting it.
                    if (maxTime > 0) startRenderTime = maxTime;
                }
                if (exposure.videoDurationEnabled) {
                    startRenderTime = Math.max(exposure.videoDuration, startRenderTime);
                }
                if (exposure.areaDurationEnabled) {
                    startRenderTime = Math.max(exposure.areaDuration, startRenderTime);
                }
                // If no enabled duration gave a positive value, the default of 2000 is restored.
                if (startRenderTime <= 0) {
                    startRenderTime = 2000;
                }
            }
        }
        // Caps the delay, so 8000 becomes 5000.
        startRenderTime = Math.min(startRenderTime, 5000);
        // Re-fetches the skip view when it runs, since the view may change before the delay
        // elapses.
        skipEnableTask = () -> {
            SkipButtonView sRenderView = getSkipView();
            if (sRenderView != null) sRenderView.setSkipEnabled(true);
        };
        // Posted on the root so detach can remove it through skipEnableTask.
        rootContainer.postDelayed(skipEnableTask, startRenderTime);
    }

    public final void startCountdown() {
        // Runs only after initCountdown created the state; it uses CountdownTimerTask on the state
        // rather than SkipTimerTask on the controller.
        if (countdownState != null && adInfo != null) {
            String splashType = getSplashType();
            // The timer is stored on the state before tracking, and the event below uses the same
            // key and fields as the countdown event in showSplashAd.
            AdTimer adTimer = new AdTimer(new CountdownTimerTask(countdownState, adInfo, splashType));
            countdownState.timer = adTimer;
            // 上报倒计时开始
            if (adInfo.trackBackData != null) {
                long startTime = TimeUtils.getCountdownMillis();
                HashMap<String, Object> dataMap = new TrackMapBuilder()
                        .trackBackId(adInfo.trackBackData.trackBackId)
                        .trackId(adInfo.trackId)
                        .put(Long.valueOf(startTime), "countdown_duration")
                        .put(splashType, "splash_type")
                        .build();

                AdTracker.getInstance().trackEvent("eae9b51d", dataMap);
            }
            // The timer starts last, after the countdown start has been tracked.
            countdownState.timer.start(new AdTimer.AdTimerParams(adInfo));
        }
    }

}
