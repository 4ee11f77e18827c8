/*
 * Plays an ad video on a TextureView and tracks playback with an integer state. setVideoData
 * resets the URL index and duration offset and calls startPlaying, which picks the primary or
 * backup URL, sets the buffer timeout and posts an open task. The TextureView callbacks store the
 * SurfaceTexture, wrap it in a Surface and attach it. resume maps each paused or failed state back
 * to a start, prepare or reopen. onStateChanged runs a one-second progress timer while in state 4
 * and posts each state change to AdStatusNotifier, and release tears down the player, surface and
 * texture.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hosts the ad video: a black background frame holding a TextureView, with every player call
 * posted as a task to the VideoPlayerListener's main handler. State is a plain int, and the
 * transitions below are the only meaning the code gives each value.
 */
public final class AdStateMachine extends FrameLayout implements TextureView.SurfaceTextureListener {
    /**
     * 0 after construction and after release, 1 once startPlaying has posted an open task; resume
     * and onSurfaceTextureAvailable show how the other values move.
     */
    public int state;
    public AdData videoData;
    public BaseProgressLayout adSlot;
    public VideoPlayerListener player;
    public String dataUrl;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public final FrameLayout background;
    public final AspectRatioTextureView textureView;
    public final AtomicBoolean opened;
    public final AtomicBoolean started;
    /**
     * Count of URLs tried for the current ad: 0 makes the next startPlaying use playUrl and
     * dispatch event 1, any higher value prefers backupUrl. It also indexes timeouts.
     */
    public int urlIndex;
    /**
     * Buffer timeouts in milliseconds, one per attempt, taken from adData.timeoutList; may be null
     * or shorter than the number of attempts, in which case 12000 is used.
     */
    public int[] timeouts;
    public int delayOffset;
    /**
     * Added to the MediaPlayer duration in getDuration; reset to 0 for each new ad by
     * setVideoData.
     */
    public int durationOffset;
    public ProgressTimerTask progressTask;
    public ScheduledExecutorService progressExecutor;
    /**
     * Guards progressTask and progressExecutor, so a start in onStateChanged and a stop in
     * stopProgressTimer never interleave on these fields.
     */
    public final Object lock;

    public AdStateMachine(Context context) {
        super(context, null);
        state = 0;
        opened = new AtomicBoolean(false);
        started = new AtomicBoolean(false);
        delayOffset = 0;
        durationOffset = 0;
        lock = new Object();

        // The player is built around an AdSession wrapping this view, which is how player events
        // reach this object.
        player = new VideoPlayerListener(new AdSession(this));
        background = new FrameLayout(context);
        background.setBackgroundColor(Color.BLACK);
        addView(background, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textureView = new AspectRatioTextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Added at index 0 inside the black background, so any later children of background draw
        // above the video.
        background.addView(textureView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public final void setVideoData(AdData adData) {
        try {
            this.videoData = adData;
            this.timeouts = adData.timeoutList;
            this.durationOffset = 0;
            this.urlIndex = 0;
            startPlaying();
        } catch (Exception e) {
            final int adId = this.videoData.adId;
        }
    }

    /**
     * Returns 0 when there is no player. Otherwise it returns the MediaPlayer duration plus
     * durationOffset, where the duration counts as 0 if the MediaPlayer is null or getDuration
     * throws. For example, 15000 from the player with offset 0 gives 15000.
     */
    public final int getDuration() {
        int duration = 0;

        final VideoPlayerListener player = this.player;
        if (player != null) {
            try {
                final MediaPlayer mediaPlayer = player.mediaPlayer;
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                }
            } catch (Exception e) {
                Logger.log("ssp_media", player.state + ", getDuration: ", e);
            }
            duration += durationOffset;
        }

        return duration;
    }

    public final void release() {
        // Stopping the timer first keeps progress ticks from reading a player that is being
        // released.
        stopProgressTimer();
        try {
            final VideoPlayerListener player = this.player;
            if (player != null) {
                // Pending message 110 is dropped so it cannot fire after release. Nulling player
                // afterwards makes startPlaying's guard, resume and setVolume do nothing from then
                // on.
                if (player.eventHandler.hasMessages(110)) {
                    player.eventHandler.removeMessages(110);
                }
                player.mainHandler.post(new ReleasePlayerTask(player));
                this.player = null;
            }

            if (background != null) {
                // surfaceTexture is still set here, so if removing the view triggers
                // onSurfaceTextureDestroyed it returns false, and the texture is released
                // explicitly below instead.
                background.removeView(textureView);
            }

            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }
            state = 0;
        } catch (Throwable t) {
            Logger.log("ssp_sdk", "releasePlayer", t);
        }
    }

    /**
     * Does nothing until onSurfaceTextureAvailable has stored a texture. One Surface is reused for
     * the stored texture, and opened becomes true only once an attach task has actually been
     * posted.
     */
    public final void openSurface() {
        try {
            if (surfaceTexture == null) {
                return;
            }

            background.setKeepScreenOn(true);

            if (surface == null) {
                this.surface = new Surface(surfaceTexture);
            }

            final VideoPlayerListener player = this.player;
            if (player != null) {
                player.mainHandler.post(new SurfaceAttachTask(player, surface));
                opened.set(true);
            }
        } catch (Exception e) {
            Logger.log("ssp_player", dataUrl + ", open player error:", e);
        }
    }

    /**
     * Without a player it returns before touching dataUrl or state.
     */
    public final void startPlaying() {
        if (player == null) {
            final int adId = videoData.adId;
            return;
        }

        // The first attempt uses playUrl and fires event 1. Later attempts use backupUrl, or fall
        // back to playUrl when backupUrl is empty.
        if (urlIndex == 0) {
            dataUrl = videoData.playUrl;
            AdEventTracker.getInstance().dispatchAdEvent(1, videoData, null);
        } else {
            dataUrl = !TextUtils.isEmpty(videoData.backupUrl) ? videoData.backupUrl : videoData.playUrl;
        }

        // Per-attempt timeout: with timeouts {8000, 5000} the first call uses 8000, the second
        // 5000 and any further call 12000.
        int bufferTimeout = 12000;
        final int[] timeouts = this.timeouts;
        if (timeouts != null && timeouts.length > urlIndex) {
            bufferTimeout = timeouts[urlIndex];
        }
        urlIndex++;
        // A zero or negative entry leaves the static VideoPlayerListener.bufferTimeoutMs at its
        // previous value. That field is shared by all players.
        if (bufferTimeout > 0) {
            VideoPlayerListener.bufferTimeoutMs = bufferTimeout;
        }
        final VideoPlayerListener player = this.player;
        final int adId = videoData.adId;
        final String dataUrl = this.dataUrl;
        // Tags the player with this ad's id, which getDuration's error log prints.
        player.state = adId;
        Logger.log("ssp_player", adId + ", data: " + dataUrl, null);
        player.mainHandler.post(new OpenDataSourceTask(player, dataUrl, adId));
        state = 1;
        onStateChanged(1);
    }

    /**
     * Posts the call that matches the current state. Paused states 5 and 7 restart and move to 4
     * and 6, and 1 restarts and stays 1. States 8 and 11 stop and prepare again, -1 resets and
     * reopens the same dataUrl, and 10 only moves to 9. Any other state does nothing.
     */
    public final void resume() {
        try {
            final VideoPlayerListener player4Ads = player;
            if (player4Ads == null) {
                return;
            }

            final int adId = videoData.adId;
            if (state == 1) {
                player4Ads.mainHandler.post(new MediaStartTask(player4Ads));
                state = 1;
                onStateChanged(state);
            } else if (state == 5) {
                player4Ads.mainHandler.post(new MediaStartTask(player4Ads));
                state = 4;
                onStateChanged(state);
            } else if (state == 7) {
                player4Ads.mainHandler.post(new MediaStartTask(player4Ads));
                state = 6;
                onStateChanged(state);
            } else if (state == 8 || state == 11) {
                // Clears pending message 110 before stopping, so it cannot act on a player that is
                // being re-prepared.
                if (player4Ads.eventHandler.hasMessages(110)) {
                    player4Ads.eventHandler.removeMessages(110);
                }
                player4Ads.mainHandler.post(new MediaStopTask(player4Ads));
                player.mainHandler.post(new MediaPrepareTask(player));
            } else if (state == -1) {
                if (player4Ads.eventHandler.hasMessages(110)) {
                    player4Ads.eventHandler.removeMessages(110);
                }
                player4Ads.mainHandler.post(new ResetPlayerTask(player4Ads));
                // The attach task from openSurface lands on the same handler after the reset task.
                // The reset therefore runs before the surface is attached and the source reopened.
                openSurface();
                final VideoPlayerListener current = player;
                final int currentAdId = videoData.adId;
                final String dataUrl = this.dataUrl;
                current.state = currentAdId;
                Logger.log("ssp_player", currentAdId + ", data: " + dataUrl, null);
                current.mainHandler.post(new OpenDataSourceTask(current, dataUrl, currentAdId));
            } else if (state == 10) {
                state = 9;
                onStateChanged(state);
            } else if (state == 3) {
                player4Ads.mainHandler.post(new MediaStartTask(player4Ads));
                // Unlike state 5, this path does not call onStateChanged, so no progress timer
                // starts and no status is posted from here.
                state = 4;
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public final void setVolume(float volume) {
        try {
            final VideoPlayerListener player = this.player;
            if (player != null) {
                player.mainHandler.post(new VolumeSetter(player, volume));
            }
        } catch (Exception e) {
            Logger.log("ssp_player", "" + videoData.adId, e);
        }
    }

    @Override
    public final void setBackgroundColor(int color) {
        background.setBackgroundColor(color);
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        final int adId = videoData.adId;
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            openSurface();
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }

        int state = this.state;
        if (state == 2) {
            this.state = 3;
            onStateChanged(3);
        } else if (state == -1) {
            onStateChanged(state);
        }
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == null;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    /**
     * State 4 restarts the timer. 5, 11 and -1 stop it, and every state is posted to
     * AdStatusNotifier on AdConstants.DEFAULT_INSTANCE.
     */
    public final void onStateChanged(int state) {
        final int adId = videoData.adId;
        if (state == 4) {
            // Stopping first means repeated state-4 calls never leave two timers ticking.
            stopProgressTimer();
            synchronized (lock) {
                final int lockedAdId = videoData.adId;
                if (progressTask == null) {
                    progressTask = new ProgressTimerTask(this);
                }
                if (progressExecutor == null) {
                    progressExecutor = Executors.newScheduledThreadPool(1);
                }
                // Runs immediately, then once per second, on a single-thread executor.
                progressExecutor.scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
            }
        } else if (state == 5) {
            stopProgressTimer();
        } else if (state == -1 || state == 11) {
            stopProgressTimer();
        }
        AdConstants.DEFAULT_INSTANCE.post(new AdStatusNotifier(this, state));
    }

    public final void stopProgressTimer() {
        synchronized (lock) {
            final int adId = videoData.adId;
            if (progressExecutor != null) {
                // shutdownNow also interrupts a tick in progress. Both fields are nulled so the
                // next state 4 builds fresh ones, and calling this again does nothing.
                progressExecutor.shutdownNow();
                progressExecutor = null;
            }
            if (progressTask != null) {
                progressTask.cancel();
                progressTask = null;
            }
        }
    }
}
