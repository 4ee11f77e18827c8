/*
 * Control overlay for a banner video ad, layered on the inherited player. setPlayState reacts to
 * numeric player states by toggling overlay views, recording the code in BannerViewState, firing
 * tracking events and notifying the interaction listener. Visibility tracking through a
 * DelayedTask starts on attach and on restart and stops on detach or completion. The volume and
 * network receiver is registered at playback start and released on completion or detach.
 * adData.height holds the last state code (11 meaning finished) and adData.width the furthest
 * playback position, which the seek and pause logic later read.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.component.interaction.QySharkView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class BannerVideoView extends BaseProgressLayout implements View.OnClickListener {

    public final Context context;
    public final FrameLayout centerStartView;
    public final ImageView volumeView;
    public final QYNiceImageView coverImage;
    public final LinearLayout errorView;
    public final TextView retryView;
    public final TextView replayView;
    public final FrameLayout completedView;
    public final LinearLayout loadingView;
    public final View blankView;

    /**
     * Passed to the visibility tracker each time it starts.
     */
    public final BannerVideoActionCallback visibilityListener; // 监听可见性
    public final VolumeNetworkMonitor audioController; // 音量和网络变化监听器

    /**
     * Read to choose between start button and loading spinner and to gate auto-play.
     */
    public boolean visible; // 默认不可见

    /**
     * Must be set before the view is attached or receives states 1, 4 or 11, which dereference it
     * without a null check.
     */
    public BannerViewState adData;
    public BannerAdView adView;

    /**
     * Created lazily by onAttachedToWindow or restartPlayback and reused afterwards.
     */
    public DelayedTask visibilityTracker; // 可见检测工具

    public final QyBannerStyle bannerStyle;
    public final boolean volumeDisabled;
    /**
     * Copied from the ad at state 1 together with the app and creative strings below, which feed
     * the completion overlay.
     */
    public int styleType = 1;
    public String appKey = "";
    public String appIconUrl = "";
    public String appName = "";
    public String apkName = "";
    public String creativeId = "";
    public String backgroundUrl = "";
    public String downloadUrl = "";

    /**
     * Starts true, so playback begins silent until the volume button is tapped.
     */
    public boolean muted = true;
    /**
     * Set by any click except the volume button and cleared on completion; makes restartPlayback
     * reload the video data and makes shouldAutoPlay follow visibility alone.
     */
    public boolean userInteracted = false; // 用户是否交互点击过横幅区域

    public BannerVideoView(Context context, QyBannerStyle bannerStyle, boolean blankEnable, boolean volumeDisabled) {
        super(context);

        this.visibilityListener = new BannerVideoActionCallback(this);

        this.context = context;
        this.bannerStyle = bannerStyle;
        this.volumeDisabled = volumeDisabled;

        // 初始化View
        LayoutInflater.from(context).inflate(R.layout.qy_layout_banner_video_ad_palyer_controller, BannerVideoView.this, true);
        centerStartView = findViewById(R.id.qy_banner_ad_player_center_start);
        volumeView = findViewById(R.id.qy_banner_ad_player_volume);
        coverImage = findViewById(R.id.qy_banner_ad_player_cover_image);
        errorView = findViewById(R.id.qy_banner_ad_player_error);
        retryView = findViewById(R.id.qy_banner_ad_player_retry);
        replayView = findViewById(R.id.qy_banner_ad_player_completed_replay);
        completedView = findViewById(R.id.qy_banner_ad_player_completed);
        loadingView = findViewById(R.id.qy_banner_ad_player_loading);
        blankView = findViewById(R.id.qy_banner_ad_player_blank);

        // 处理音量按钮
        if (volumeDisabled) {
            // Hidden button with no click listener, so the mute state cannot be toggled from this
            // view.
            volumeView.setVisibility(GONE);
        } else {
            volumeView.setOnClickListener(this);
        }

        // 绑定事件
        centerStartView.setOnClickListener(this);
        retryView.setOnClickListener(this);
        replayView.setOnClickListener(this);
        errorView.setOnClickListener(this);

        // 仅 TITLEIN 样式且未传入 blankEnable 时显示底部空白
        blankView.setVisibility(bannerStyle != QyBannerStyle.QYBANNER_TITLEIN || blankEnable ? GONE : VISIBLE);

        // 初始化音量调整和网络变化监听器
        audioController = new VolumeNetworkMonitor(context);
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 设置播放器状态
     *
     * @param state 播放器状态
     */
    @Override
    public final void setPlayState(final int state) {
        // Codes without a case are ignored; reporting to adView runs only when both adView and
        // player are set.
        switch (state) {

            case -1: // 播放出错
                updateViewsForState(-1);
                if (adView != null && player != null) {
                    BannerViewState bannerState = adView.adInfo;
                    if (bannerState != null) {
                        // Records the error code and clamps a negative saved position up to 0
                        // before notifying onAdPlayError.
                        bannerState.height = -1;
                    }
                    if (bannerState != null && bannerState.width < 0)
                        bannerState.width = 0;

                    IQyBanner.IAdInteractionListener listener = adView.interactionListener;
                    if (listener != null)
                        listener.onAdPlayError();
                }
                break;

            case 1:
                applyVolume(muted);
                // 注册窗口焦点变化监听
                getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(this));

                // 缓存样式及应用相关的信息
                AdData ad = adData.ad;
                styleType = ad.styleType;
                appKey = ad.appKey;
                creativeId = ad.creativeId;
                downloadUrl = ad.getDownloadUrl();

                // optString yields empty strings for absent keys, so missing app fields show as
                // blank.
                JSONObject bid = ad.getAppInfo();
                appIconUrl = bid.optString("appIcon");
                appName = bid.optString("appName");
                apkName = bid.optString("apkName");

                backgroundUrl = bid.optString("background");
                // Cover source order: the background URL, else a bitmap loaded on
                // TaskExecutors.executor by BitmapLoadTask when adData has none yet.
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    coverImage.setImageUrl(backgroundUrl);
                } else if (adData.coverBitmap == null) {
                    TaskExecutors.executor.execute(new BitmapLoadTask(this));
                }
                updateViewsForState(1);
                break;

            case 2:
                if (adView != null && player != null) {
                    int duration = player.getDuration();
                    BannerViewState bannerState = adView.adInfo;
                    if (bannerState != null) {
                        bannerState.height = 2;
                    }
                    if (bannerState != null && duration > 0) {
                        AdData stateAd = bannerState.ad;
                        // Fills the ad's duration only if it is still not positive, so a duration
                        // already in the ad data wins.
                        if (stateAd.videoDuration <= 0) {
                            stateAd.videoDuration = duration;
                        }
                    }
                }
                break;

            case 3:
                // State 3 resumes only when shouldAutoPlay allows it.
                if (!shouldAutoPlay())
                    break;
                player.resume();
                int width = 0;
                if (adData != null) {
                    width = adData.width;
                }
                // A positive saved position means earlier playback, so the engine seeks there on
                // its main handler; example: width 7500 posts SeekTask(engine, 7500).
                if (width > 0) {
                    long seekPosition = width;
                    try {
                        VideoPlayerListener engine = player.player;
                        if (engine != null) {
                            engine.mainHandler.post(new SeekTask(engine, seekPosition));
                        }
                    } catch (Exception e) {
                        // Seek failures are logged under the ad id and do not undo the resume
                        // above.
                        Logger.log("ssp_player", "" + player.videoData.adId, e);
                    }
                }
                break;

            case 4: // 开始播放
                // switchCount counts installed listeners; the receiver is registered only if at
                // least one exists. Example: volume disabled with a non-WIFI play option installs
                // none and registers nothing.
                int switchCount = 0;
                if (!volumeDisabled) {
                    audioController.volumeListener = new JobHolder(this);
                    switchCount++;
                }

                if (adData.videoPlayOption == QyVideoPlayOption.WIFI) {
                    audioController.networkListener = new ResourceHolder(this);
                    switchCount++;
                }

                if (switchCount != 0) {
                    audioController.registerReceiver();
                }

                applyVolume(muted);

                updateViewsForState(4);
                if (adView != null && player != null) {
                    if (adView.titleView != null && adView.bannerStyle == QyBannerStyle.QYBANNER_TITLEIN)
                        adView.titleView.setVisibility(VISIBLE);

                    // The QySharkView is started only if the banner has not been clicked yet.
                    if (!adView.clicked && adView.animatedView instanceof QySharkView) {
                        adView.animatedView.setVisibility(VISIBLE);
                        ((ActionCallback) adView.animatedView).onStart();
                    }
                    BannerViewState bannerState = adView.adInfo;
                    if (bannerState != null) {
                        bannerState.height = 4;
                    }
                    // Event 13 carries the on-screen rectangle of contentView2 under
                    // KEY_VIEW_COORDINATE.
                    Map extras = new HashMap(1);
                    extras.put(ReportKeys.KEY_VIEW_COORDINATE, ViewUtils.getViewRect(adView.contentView2));
                    AdEventTracker.getInstance().dispatchAdEvent(13, adView.adData, extras);

                    IQyBanner.IAdInteractionListener listener = adView.interactionListener;
                    if (listener != null)
                        listener.onAdStart();
                }
                break;

            case 5: // 暂停
                updateViewsForState(5);
                if (adView != null && player != null) {
                    BannerViewState bannerState = adView.adInfo;
                    if (bannerState != null)
                        bannerState.height = 5;

                    IQyBanner.IAdInteractionListener listener = adView.interactionListener;
                    if (listener != null)
                        listener.onAdStop();

                }
                break;

            case 11: // 播放完成
                // Shows the completed page, then rebuilds its contents; clearing it first keeps
                // repeated completions from stacking old overlays.
                updateViewsForState(11);

                // 准备展示结束页
                completedView.removeAllViews();// 清空结束状态页

                // 展示背景图片
                if (!TextUtils.isEmpty(backgroundUrl)) {
                    QYNiceImageView backImageView = new QYNiceImageView(context);
                    backImageView.setImageUrl(backgroundUrl);
                    completedView.addView(backImageView);
                } else {
                    Bitmap bitmap = adData.coverBitmap;
                    if (bitmap != null) {
                        ImageView backImageView = new ImageView(context);
                        backImageView.setImageBitmap(bitmap);
                        completedView.addView(backImageView);
                    }
                }

                // 展示视频结束页
                if (adData.autoPlay) {
                    // The install overlay with icon, name and download button is built only when
                    // adData.autoPlay is set.
                    RollAdCompleteOverlay rollCompleteOverlay = new RollAdCompleteOverlay(getContext());
                    rollCompleteOverlay.listener = new ReportBridge(this);
                    rollCompleteOverlay.nameView.setText(appName);
                    if (!StringUtils.isBlank(appIconUrl)) {
                        rollCompleteOverlay.iconView.setImageUrl(appIconUrl);
                    }
                    Context overlayContext = rollCompleteOverlay.getContext();
                    int buttonWidth = DisplayUtils.dpToPx(overlayContext, 100.0F);
                    // 30dp converted by hand with +0.5 for rounding; example: density 3.0 gives
                    // 90.5, truncated to 90 px.
                    int buttonHeight = (int) (overlayContext.getResources().getDisplayMetrics().density * 30.0F + 0.5F);
                    rollCompleteOverlay.buttonView.removeAllViews();
                    (rollCompleteOverlay.downloadButton = new DownloadButtonView(overlayContext)).setWidth(buttonWidth);
                    rollCompleteOverlay.downloadButton.setHeight(buttonHeight);
                    DownloadButtonController buttonHelper = new DownloadButtonController(rollCompleteOverlay.downloadButton);
                    buttonHelper.setDownloadInfo(downloadUrl, apkName);
                    rollCompleteOverlay.downloadButton.setController(buttonHelper);
                    rollCompleteOverlay.buttonView.addView(rollCompleteOverlay.downloadButton,
                            new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
                    rollCompleteOverlay.invalidate();
                    rollCompleteOverlay.buttonView.setOnTouchListener(rollCompleteOverlay);
                    rollCompleteOverlay.iconView.setOnTouchListener(rollCompleteOverlay);
                    rollCompleteOverlay.nameView.setOnTouchListener(rollCompleteOverlay);
                    completedView.addView(rollCompleteOverlay, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }

                // 移除可见检测
                if (visibilityTracker != null)
                    visibilityTracker.cancel();

                // Tracking and the receiver stay off after completion; onAttachedToWindow also
                // skips restarting tracking while height is 11.
                unregisterVolumeReceiver();

                if (adView != null && player != null) {
                    int duration = player.getDuration();
                    if (adView.titleView != null && adView.bannerStyle == QyBannerStyle.QYBANNER_TITLEIN)
                        adView.titleView.setVisibility(GONE);

                    if (adView.animatedView instanceof QySharkView) {
                        ((QySharkView) adView.animatedView).onStop();
                        adView.animatedView.setVisibility(GONE);
                    }

                    BannerViewState bannerState = adView.adInfo;
                    if (bannerState != null)
                        bannerState.height = 11;

                    // The saved position becomes the full duration if that is larger, marking the
                    // video as watched to the end.
                    if (bannerState != null && duration > bannerState.width)
                        bannerState.width = duration;

                    // Event 18 is dispatched with no extras.
                    AdEventTracker.getInstance().dispatchAdEvent(18, adView.adData, null);

                    IQyBanner.IAdInteractionListener listener = adView.interactionListener;
                    if (listener != null)
                        listener.onAdComplete();
                }

                // Reset so the next autoplay decision again depends on the play option and
                // network.
                userInteracted = false;
                break;

            default:
                break;
        }
    }

    /**
     * 更新播放器及播放器覆盖层状态
     *
     * @param state 当前状态
     */
    public final void updateViewsForState(final int state) {
        // Visibility table: state 1 shows the cover plus the loading spinner if visible, else the
        // start button; 5 shows cover and start button; -1 shows the error view; 11 shows the
        // completed page and replay. The volume button shows in every state but 11 unless the
        // style is QYBANNER_STRIP or volume is disabled.
        centerStartView.setVisibility(state == 1 && !visible
                || state == 5
                ? VISIBLE : GONE);
        loadingView.setVisibility(state == 1 && visible
                ? VISIBLE : GONE);
        coverImage.setVisibility(state == 1
                || state == 5
                ? VISIBLE : GONE);
        errorView.setVisibility(state == -1 ? VISIBLE : GONE);
        completedView.setVisibility(state == 11 ? VISIBLE : GONE);
        replayView.setVisibility(state == 11 ? VISIBLE : GONE);
        volumeView.setVisibility(state != 11
                && bannerStyle != QyBannerStyle.QYBANNER_STRIP
                && !volumeDisabled ? VISIBLE : GONE);
    }

    /**
     * 重置视频
     */
    public final void restartPlayback() {
        // Resets the engine (drops pending message 110, posts ResetPlayerTask), then zeroes the
        // saved state and position so state 3 will not seek and onAttachedToWindow will not treat
        // the video as finished. It reloads the ad video only after a user click, then restarts
        // visibility tracking. Does nothing until both player and adData are set.
        if (player == null || adData == null)
            return;
        // 重置到初始状态
        try {
            player.delayOffset = 0;
            player.started.set(false);
            VideoPlayerListener engine = player.player;
            if (engine != null) {
                if (engine.eventHandler.hasMessages(110)) {
                    engine.eventHandler.removeMessages(110);
                }
                engine.mainHandler.post(new ResetPlayerTask(engine));
            }
        } catch (Exception e) {
            Logger.log("ssp_player", "" + player.videoData.adId, e);
        }
        adData.height = 0;
        adData.width = 0;
        if (userInteracted) {
            // Without a prior click the already loaded video data is kept.
            player.setVideoData(adData.ad);
        }
        if (visibilityTracker == null)
            visibilityTracker = new DelayedTask(this, 0.5f, 200L);
        visibilityTracker.start(visibilityListener);
    }

    /**
     * Only acts while registered; clears both listeners and the flag after unregistering, and
     * swallows any exception from unregisterReceiver.
     */
    public final void unregisterVolumeReceiver() {
        VolumeNetworkMonitor audioController = this.audioController;
        if (audioController != null && audioController.registered) {
            try {
                audioController.appContext.unregisterReceiver(audioController.receiver);
                audioController.volumeListener = null;
                audioController.networkListener = null;
                audioController.registered = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A finished video (height 11) keeps its end page and is not tracked again; any other state
     * resumes visibility tracking.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adData.height == 11)
            return; // 视频已经播完, 不再接受任何播放指令

        if (visibilityTracker == null)
            visibilityTracker = new DelayedTask(this, 0.5f, 200L);
        visibilityTracker.start(visibilityListener);
    }

    /**
     * Pauses first so the furthest position is saved, then stops tracking and releases the
     * receiver.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.log("ssp_player", "onDetachedFromWindow: ", null);
        pausePlayback();
        if (visibilityTracker != null)
            visibilityTracker.cancel();

        unregisterVolumeReceiver();
    }

    /**
     * Clicks on the start button or error view resume playback, or restart it when already
     * finished.
     */
    @Override
    public final void onClick(View view) {
        if (view == volumeView) {
            muted = !muted;
            applyVolume(muted);
        } else if (view == retryView || view == replayView) {
            userInteracted = true;
            restartPlayback();
        } else {
            userInteracted = true;
            tryPlay(true);
        }
    }

    /**
     * Unmuted volume is the raw STREAM_MUSIC index from the shared AudioManager, or -1 when none
     * is available, passed unchanged to player.setVolume.
     */
    public final void applyVolume(boolean mute) {
        float volume;
        if (mute) {
            volume = 0f;
            player.setVolume(volume);
            volumeView.setImageResource(R.drawable.qy_ic_volume_off_with_bg);
        } else {
            AudioManager audioManager = VolumeNetworkMonitor.audioManager;
            volume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : -1.0f;
            player.setVolume(volume);
            volumeView.setImageResource(R.drawable.qy_ic_volume_on_with_bg);
        }
    }

    /**
     * 是否符合自动播放条件
     *
     * @return true: 自动播放 false: 不自动播放
     */
    public final boolean shouldAutoPlay() {
        // 如果用户已经交互点击过, 不受连网条件限制, 可见即播放
        if (userInteracted) {
            // When the user has interacted, every branch reduces to returning visible. Without
            // interaction, ALWAYS plays when visible, WIFI plays when visible and network type is
            // "1", and any other option never auto-plays. Example: WIFI, type not "1", visible, no
            // click gives false; after a click, true.
            if (adData.videoPlayOption == QyVideoPlayOption.WIFI) {
                if (!TextUtils.equals(NetworkStatus.getNetworkType(), "1")) {
                    return visible;
                }
            } else if (adData.videoPlayOption != QyVideoPlayOption.ALWAYS) {
                return visible;
            }
        }
        // 可见且符合连网情况时自动播放
        if (visible) {
            if (adData.videoPlayOption == QyVideoPlayOption.WIFI) {
                return TextUtils.equals(NetworkStatus.getNetworkType(), "1");
            } else if (adData.videoPlayOption == QyVideoPlayOption.ALWAYS) {
                return true;
            }
        }
        return false;
    }

    /**
     * A finished video (height 11) is restarted from scratch instead of resumed; nothing happens
     * when play is false.
     */
    public final void tryPlay(boolean play) {
        if (player != null && play) {
            if (adData.height == 11) {
                restartPlayback();
            } else {
                player.resume();
            }
        }
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        // Saves the furthest position first, only for a session that has started (height not 0):
        // the full duration if finished, otherwise delayOffset, and only if larger than the stored
        // value.
        if (adData != null && adData.height != 0) {
            int playedTime = adData.height == 11
                    ? player.getDuration()
                    : player.delayOffset;
            if (playedTime > adData.width)
                adData.width = playedTime;
        }
        if (player != null) {
            VideoPlayerListener engine = player.player;
            if (engine != null) {
                try {
                    int playerId = player.videoData.adId;
                    int playerState = player.state;
                    // States 4, 1 and 3 pause the engine and become 5; state 6 pauses and becomes
                    // 7; state 9 becomes 10 without posting a pause; any other state is left
                    // alone.
                    if (playerState == 4 || playerState == 1 || playerState == 3) {
                        engine.mainHandler.post(new MediaPauseTask(engine));
                        player.state = 5;
                        player.onStateChanged(5);
                        return;
                    }
                    if (playerState == 6) {
                        engine.mainHandler.post(new MediaPauseTask(engine));
                        player.state = 7;
                        player.onStateChanged(7);
                        return;
                    }
                    if (playerState == 9) {
                        player.state = 10;
                        player.onStateChanged(10);
                        return;
                    }
                } catch (Exception e) {
                    int playerId = player.videoData.adId;
                }
            }
        }
    }
}
