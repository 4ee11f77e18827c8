/*
 * Frame that plays an ad's video or audio on a texture view, with a cover image above it and
 * optional loading and play-button overlays on top. The static create method sets up the URLs, the
 * play option and the volume flags, and can prepare the player at once. Attaching to a window adds
 * the texture view. Visibility and window-focus changes either start monitoring, which waits for
 * connectivity or runs a DelayedTask, or pause and tear that down. resume and pause move playState
 * and start or stop a once-a-second progress task on a single-thread executor, and detaching calls
 * release to free the player, the surfaces and the listeners.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyVideoPlayOption;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoAdView extends FrameLayout {
    public static final int DEFAULT_STATE = 0;
    public int adId;
    public int adSource = -1;
    public int duration;
    public boolean looping;
    public AdData adItem;
    public boolean allowPlayOnMobile = true;
    public boolean audioOnly = false;
    public QYNiceImageView coverImage;
    /**
     * Set to 3 by resume and release and to 4 by pause.
     */
    public int displayState = 0;
    public DelayedTask delayedTask;
    public ProgressBar loadingBar;
    /**
     * Moves from 0 to 1 the first time create prepares the player, so the load event is dispatched
     * once.
     */
    public int loadState = 0;
    public ImageView loadingOverlay;
    public final Context context;
    public String videoUrl;
    public PlayerStateCallback networkReceiver;
    public ImageView playButton;
    /**
     * Values used here: 0 idle or released, 1 preparing, 3 started, 4 paused; resume retries
     * setUrl when it is -1.
     */
    public int playState = 0;
    public QyVideoPlayOption playOption = QyVideoPlayOption.ALWAYS;
    public AdPlayListener playbackListener;
    public VideoPlayer player;
    public final AdStateFinisher playerListener = new AdStateFinisher(this);
    public String playUrl;
    public PostTimerTask progressTask;
    public ScheduledExecutorService progressExecutor;
    public boolean released = false;
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public float scale = 1.0f;
    public int scaleMode = 0;
    public boolean soundOn = true;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public VideoTextureView textureView;
    public final PlayerSurfaceListener textureListener = new PlayerSurfaceListener(this);
    public final PageEventAdapter timerCallback = new PageEventAdapter(this);
    /**
     * True while the progress task is scheduled; it is checked and changed only under its own
     * lock.
     */
    public final AtomicBoolean timerRunning = new AtomicBoolean(false);
    /**
     * Window focus restarts monitoring only while this is 0.
     */
    public int visibility = 0;
    /**
     * 1 starts muted; 2 skips the volume-change listener in startProgress.
     */
    public int volumeType = 0;
    public ProgressListener volumeReceiver;

    public VideoAdView(Context context2) {
        super(context2, null, 0);
        this.context = context2;
        setBackgroundColor(-1);
    }

    /**
     * z prepares the player immediately and z2 adds the loading overlay, the spinner and a hidden
     * play button; f is only passed on to the DelayedTask.
     */
    public static VideoAdView create(Context context2, AdData adData, QyAdSlot qyAdSlot, boolean z, boolean z2, float f, AdPlayListener adPlayListener) {
        VideoAdView videoAdView = new VideoAdView(context2);
        videoAdView.playOption = qyAdSlot.getQyVideoPlayOption();
        videoAdView.volumeType = qyAdSlot.getVolumeType();
        videoAdView.soundOn = videoAdView.volumeType != 1;
        videoAdView.playbackListener = adPlayListener;
        videoAdView.scale = f;
        videoAdView.adItem = adData;
        videoAdView.adId = adData.adId;
        if (adData.isVideo()) {
            videoAdView.videoUrl = adData.videoUrl;
            // For video, playUrl is the fallback URL when one is present, otherwise the same as
            // videoUrl.
            videoAdView.playUrl = !TextUtils.isEmpty(adData.fallbackVideoUrl) ? adData.fallbackVideoUrl : adData.videoUrl;
        } else {
            // Audio ads take both URLs from the audioUrl key of extraJson and are flagged
            // audioOnly.
            videoAdView.videoUrl = adData.extraJson.optString("audioUrl");
            videoAdView.playUrl = videoAdView.videoUrl;
            videoAdView.audioOnly = true;
        }
        videoAdView.adSource = adData.adSource;
        videoAdView.coverImage = new QYNiceImageView(videoAdView.context);
        videoAdView.coverImage.loadImage(adData.getCoverUrl());
        videoAdView.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover fills the frame; the texture view later inserted at index 0 sits beneath it,
        // so the cover stays on top until something hides it.
        videoAdView.addView(videoAdView.coverImage, new FrameLayout.LayoutParams(-1, -1, 17));
        if (z) {
            if (videoAdView.player == null) {
                videoAdView.player = new VideoPlayer(videoAdView.playerListener);
                VideoPlayer videoPlayer = videoAdView.player;
                int i = videoAdView.adId;
                boolean z3 = videoAdView.audioOnly;
                String str = videoAdView.videoUrl;
                String str2 = videoAdView.playUrl;
                // The counter is reset and every player field is set before setUrl, which runs
                // last.
                videoPlayer.setUrlCount = 0;
                videoPlayer.id = i;
                videoPlayer.url = ViewUtils.toHttps(str);
                videoPlayer.fallbackUrl = ViewUtils.toHttps(str2);
                videoPlayer.headers = new HashMap(1);
                DeviceInfo sharedInstance = DeviceInfo.instance;
                // The header combines the device user agent with a player tag and the app version.
                videoPlayer.headers.put("User-Agent", sharedInstance.getUserAgent() + ";QYPlayer/Android/" + sharedInstance.getAppVersion());
                videoPlayer.onlyAudio = z3;
                videoPlayer.setUrl();
            }
            // State 1 is set before prepare, so pause and resume treat the player as not yet
            // playable.
            videoAdView.playState = 1;
            videoAdView.player.prepare();
            if (videoAdView.loadState == 0) {
                videoAdView.loadState = 1;
                // The load event goes out only on the first prepare, since loadState stays 1
                // afterwards.
                AdEventTracker.getInstance().dispatchAdEvent(1, videoAdView.adItem, null);
            }
        }
        if (z2) {
            videoAdView.loadingOverlay = new ImageView(videoAdView.context);
            videoAdView.loadingOverlay.setId(R.id.qy_loading_overlay_id);
            // The overlay is a flat tint from a colour resource stretched over the whole frame.
            videoAdView.loadingOverlay.setImageResource(R.color.qy_text_color_black_35alpha);
            videoAdView.addView(videoAdView.loadingOverlay, new FrameLayout.LayoutParams(-1, -1));
            videoAdView.loadingBar = new ProgressBar(videoAdView.context);
            videoAdView.loadingBar.setId(R.id.qy_loading_img_id);
            videoAdView.loadingBar.setIndeterminateDrawable(videoAdView.getResources().getDrawable(R.drawable.qy_ic_loading_1));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(videoAdView.context, 30.0f), DisplayUtils.dpToPx(videoAdView.context, 30.0f));
            layoutParams.gravity = Gravity.CENTER;
            videoAdView.addView(videoAdView.loadingBar, layoutParams);
            videoAdView.playButton = new ImageView(videoAdView.context);
            videoAdView.playButton.setImageResource(R.drawable.qy_ic_start_with_bg);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(videoAdView.context, 60.0f), DisplayUtils.dpToPx(videoAdView.context, 60.0f));
            layoutParams2.gravity = Gravity.CENTER;
            videoAdView.playButton.setVisibility(View.GONE);
            videoAdView.addView(videoAdView.playButton, layoutParams2);
        }
        return videoAdView;
    }

    /** The play button's visibility; a view made without its overlays has none. */
    public final void setPlayButtonVisibility(int visibility) {
        if (playButton != null) {
            playButton.setVisibility(visibility);
        }
    }

    /**
     * Order: show the cover, reset the states, stop progress and listeners, stop the DelayedTask,
     * free the player, texture view and surfaces, then report onAdPause. Each freed object is
     * nulled, so a later attach builds a new texture view, and with player null, pause and resume
     * leave playback alone.
     */
    public final void release() {
        QYNiceImageView qYNiceImageView = this.coverImage;
        if (qYNiceImageView != null) {
            // The cover is shown again because the texture view is removed below.
            qYNiceImageView.setVisibility(View.VISIBLE);
        }
        this.ready.set(false);
        this.displayState = 3;
        this.playState = 0;
        stopProgress();
        PlayerStateCallback playerStateCallback = this.networkReceiver;
        if (playerStateCallback != null) {
            SystemEventObserver.getInstance(this.context).unregisterListener("android.net.conn.CONNECTIVITY_CHANGE", playerStateCallback);
        }
        // Same monitor as startMonitoring and cancelDelayedTask, so the task is not stopped while
        // another thread is creating it.
        synchronized (this) {
            if (this.delayedTask != null) {
                this.delayedTask.stop();
                this.delayedTask = null;
            }
        }
        VideoPlayer videoPlayer = this.player;
        if (videoPlayer != null) {
            videoPlayer.mediaPlayer.release();
            this.player = null;
        }
        VideoTextureView videoTextureView = this.textureView;
        if (videoTextureView != null) {
            removeView(videoTextureView);
            this.textureView = null;
        }
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
            this.surface = null;
        }
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            this.surfaceTexture = null;
        }
        AdPlayListener adPlayListener = this.playbackListener;
        if (adPlayListener != null) {
            adPlayListener.onAdPause(this.adItem);
        }
    }

    /**
     * Does nothing to playback when there is no player or playState is 0 or 1; from -1 it retries
     * by calling setUrl and showing the loading views.
     */
    public final void resume() {
        if (!this.released) {
            VideoPlayer videoPlayer = this.player;
            int i = this.playState;
            if (videoPlayer == null || i == -1 || i == 0 || i == 1) {
                if (this.playState == -1 && videoPlayer != null) {
                    videoPlayer.setUrl();
                    setLoadingVisibility(0);
                }
            } else {
                videoPlayer.mediaPlayer.start();
                // For audio-only playback, the listener's finishAd (the playing step) is fired here directly once start() has taken
                // effect.
                if (videoPlayer.onlyAudio) {
                    if (videoPlayer.mediaPlayer.isPlaying()) {
                        videoPlayer.listener.finishAd();
                    }
                }
                int i2 = this.playState;
                this.playState = 3;
                // Progress reporting and onResume run only when coming back from the paused state
                // 4, since pause stopped the progress task.
                if (i2 == 4 && this.playbackListener != null) {
                    startProgress();
                    this.playbackListener.onResume();
                }
            }
            this.displayState = 3;
        }
    }

    /**
     * WIFI mode only registers for connectivity changes and returns; MANUAL starts nothing; every
     * other option starts the DelayedTask with timerCallback, creating the task once.
     */
    public final void startMonitoring() {
        QyVideoPlayOption qyVideoPlayOption = this.playOption;
        if (qyVideoPlayOption == QyVideoPlayOption.WIFI) {
            // Wi-Fi only playback waits for connectivity changes
            if (this.networkReceiver == null) {
                this.networkReceiver = new PlayerStateCallback(this);
            }
            SystemEventObserver.getInstance(this.context).registerListener("android.net.conn.CONNECTIVITY_CHANGE", this.networkReceiver);
            return;
        }
        synchronized (this) {
            if (!(this.playOption == QyVideoPlayOption.MANUAL || (this.playOption == QyVideoPlayOption.WIFI && !this.allowPlayOnMobile))) {
                if (this.delayedTask == null) {
                    this.delayedTask = new DelayedTask(this, this.scale, 300L);
                }
                this.delayedTask.start(this.timerCallback);
            }
        }
    }

    /**
     * The volume listener is registered on each call, but the check-and-set under timerRunning's
     * lock schedules the task only once until stopProgress.
     */
    public final void startProgress() {
        if (this.volumeType != 2) {
            if (this.volumeReceiver == null) {
                this.volumeReceiver = new ProgressListener(this);
            }
            SystemEventObserver.getInstance(this.context).registerListener("android.media.VOLUME_CHANGED_ACTION", this.volumeReceiver);
        }
        synchronized (this.timerRunning) {
            if (this.timerRunning.compareAndSet(false, true)) {
                if (this.progressTask == null) {
                    this.progressTask = new PostTimerTask(this);
                }
                if (this.progressExecutor == null) {
                    this.progressExecutor = Executors.newScheduledThreadPool(1);
                }
                // The first run is immediate, then each later run starts one second after the
                // previous one finishes.
                this.progressExecutor.scheduleWithFixedDelay(this.progressTask, 0, 1, TimeUnit.SECONDS);
            }
        }
    }

    public final void stopProgress() {
        if (this.volumeReceiver != null) {
            SystemEventObserver.getInstance(this.context).unregisterListener("android.media.VOLUME_CHANGED_ACTION", this.volumeReceiver);
        }
        synchronized (this.timerRunning) {
            if (this.timerRunning.compareAndSet(true, false)) {
                if (this.progressExecutor != null) {
                    // A shut-down executor rejects new tasks, so it is discarded here and
                    // startProgress builds a new one.
                    this.progressExecutor.shutdownNow();
                    this.progressExecutor = null;
                }
                if (this.progressTask != null) {
                    this.progressTask.cancel();
                    this.progressTask = null;
                }
            }
        }
    }

    public final synchronized void cancelDelayedTask() {
        if (this.delayedTask != null) {
            this.delayedTask.stop();
            this.delayedTask = null;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.textureView == null) {
            this.textureView = new VideoTextureView(this.context);
            this.textureView.setSurfaceTextureListener(this.textureListener);
            VideoTextureView videoTextureView = this.textureView;
            // scaleMode is copied only when the texture view is created; later changes to the
            // field do not reach it.
            videoTextureView.scaleMode = this.scaleMode;
            // Index 0 places the video under the cover and the overlays added by create.
            addView(videoTextureView, 0, new FrameLayout.LayoutParams(-1, -1, 17));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching always releases, so a reattached view gets a new texture view and has no
        // player.
        release();
    }

    @Override
    public final void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        // Only the view's own visibility is handled; changes reported for an ancestor are ignored.
        if (view == this) {
            // A non-zero i means hidden or gone: pause and drop the connectivity listener and the
            // DelayedTask. Becoming visible restarts monitoring only while this view or a
            // descendant has focus.
            if (i != 0) {
                pause();
                if (this.networkReceiver != null) {
                    SystemEventObserver.getInstance(this.context).unregisterListener("android.net.conn.CONNECTIVITY_CHANGE", this.networkReceiver);
                }
                synchronized (this) {
                    if (this.delayedTask != null) {
                        this.delayedTask.stop();
                        this.delayedTask = null;
                    }
                }
            } else if (hasFocus()) {
                // Only start when every ancestor is visible as well
                View view2 = this;
                // The walk stops at the first parent that is not a View; a detached view has a
                // null parent and so also passes.
                while (true) {
                    if (view2 == null || view2.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    ViewParent parent = view2.getParent();
                    if (!(parent instanceof View)) {
                        break;
                    }
                    view2 = (View) parent;
                }
                this.visibility = i;
                startMonitoring();
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // Losing focus tears down exactly as hiding does; gaining it restarts monitoring when
        // visibility is 0.
        if (z) {
            if (this.visibility != 0) {
                return;
            }
            startMonitoring();
            return;
        }
        pause();
        if (this.networkReceiver != null) {
            SystemEventObserver.getInstance(this.context).unregisterListener("android.net.conn.CONNECTIVITY_CHANGE", this.networkReceiver);
        }
        synchronized (this) {
            if (this.delayedTask != null) {
                this.delayedTask.stop();
                this.delayedTask = null;
            }
        }
    }

    /**
     * Always stops progress and sets displayState 4, but pauses the media player only when it has
     * started (state not -1, 0 or 1) and is playing; it then reports onStart to the playback
     * listener.
     */
    public final void pause() {
        stopProgress();
        VideoPlayer videoPlayer = this.player;
        if (videoPlayer != null) {
            int i = this.playState;
            if (!(i == -1 || i == 0 || i == 1 || !videoPlayer.mediaPlayer.isPlaying())) {
                this.player.mediaPlayer.pause();
                this.playState = 4;
                AdPlayListener adPlayListener = this.playbackListener;
                if (adPlayListener != null) {
                    adPlayListener.onStart();
                }
            }
        }
        this.displayState = 4;
    }

    // A false value mutes the player.
    public final void setSoundEnabled(boolean z) {
        // Stored even without a player; the volume is applied only to an existing one.
        this.soundOn = z;
        VideoPlayer videoPlayer = this.player;
        if (videoPlayer != null) {
            if (z) {
                videoPlayer.mediaPlayer.setVolume(1.0f, 1.0f);
            } else {
                videoPlayer.mediaPlayer.setVolume(0.0f, 0.0f);
            }
        }
    }

    /**
     * i is a View visibility constant; both views exist only when create got z2, and any exception
     * from setVisibility is dropped.
     */
    public final void setLoadingVisibility(int i) {
        try {
            ProgressBar progressBar = this.loadingBar;
            if (progressBar != null) {
                progressBar.setVisibility(i);
            }
            ImageView imageView2 = this.loadingOverlay;
            if (imageView2 != null) {
                imageView2.setVisibility(i);
            }
        } catch (Exception e) {
        }
    }
}
