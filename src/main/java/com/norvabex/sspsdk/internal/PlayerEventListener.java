package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.view.View;

import java.util.HashMap;

public final class PlayerEventListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    public final VideoPlayer playerHolder;

    public PlayerEventListener(VideoPlayer videoPlayer) {
        this.playerHolder = videoPlayer;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        int seq = this.playerHolder.id;
        VideoStateListener stateListener = this.playerHolder.listener.videoView.playerListener;
    }

    /**
     * Shows the cover, marks state 5 and notifies the listener before any looping restart.
     */
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int seq = this.playerHolder.id;
        VideoPlayerBridge bridge = this.playerHolder.listener;
        View coverView = bridge.videoView.coverView;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        bridge.videoView.setLoadingVisibility(View.GONE);
        AdVideoView videoView = bridge.videoView;
        videoView.currentState = 5;
        videoView.onStateChanged();
        VideoStateListener stateListener = bridge.videoView.playerListener;
        if (stateListener != null) {
            stateListener.onCompleted(bridge.videoView.adData);
        }

        // onPrepared sets this flag when looping, so completion restarts playback instead of
        // ending on the cover.
        if (this.playerHolder.stopped) {
            mediaPlayer.start();
            this.playerHolder.listener.finishAd();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int seq = this.playerHolder.id;
        // Returning true also keeps MediaPlayer from calling onCompletion for this error.
        if (what == -38) {
            // Error (-38, 0), non fatal error and need to ignore it.
            return true;
        }

        VideoPlayerBridge bridge = this.playerHolder.listener;
        View coverView = bridge.videoView.coverView;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        bridge.videoView.setLoadingVisibility(View.GONE);
        AdVideoView videoView = bridge.videoView;
        // The state is set before listeners run, so they already see -1.
        videoView.currentState = -1;
        videoView.onStateChanged();
        VideoStateListener stateListener = bridge.videoView.playerListener;
        if (stateListener != null) {
            stateListener.onError(what, extra);
        }
        // 首次出错时上报错误信息
        if (bridge.videoView.errorReportState == 1) {
            // Moving to 2 means only the first error per view is reported; later errors only
            // update UI and listeners.
            bridge.videoView.errorReportState = 2;
            HashMap<String, String> map = new HashMap<>(2);
            map.put("pec", String.valueOf(what));
            map.put("pem", String.valueOf(extra));
            map.put("url", bridge.videoView.videoUrl);
            AdEventReporter.getInstance().report(6, bridge.videoView.adData, map);
        }

        // true tells MediaPlayer the error was handled, so OnCompletionListener is not called.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        int seq = this.playerHolder.id;
        // Whichever comes first, first rendered frame or a started playback with reportOnStart,
        // triggers finishAd.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            this.playerHolder.listener.finishAd();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            this.playerHolder.listener.videoView.setLoadingVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            this.playerHolder.listener.videoView.setLoadingVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int seq = this.playerHolder.id;
        AdVideoView videoView = this.playerHolder.listener.videoView;
        // Duration is only valid once prepared, so it is read here before anything else uses it.
        videoView.duration = videoView.player.mediaPlayer.getDuration();
        videoView.currentState = 2;
        // Mute is applied on each prepare because a newly prepared player starts with default
        // volume.
        if (videoView.muted) {
            videoView.player.mediaPlayer.setVolume(0.0F, 0.0F);
        }
        VideoStateListener stateListener = videoView.playerListener;
        if (stateListener != null) {
            stateListener.onPrepared();
        }
        if (videoView.looping) {
            videoView.player.stopped = true;
        }
        // Playback starts only if a start was requested (target state 3) while preparing.
        if (videoView.targetState == 3) {
            VideoPlayer player = videoView.player;
            player.mediaPlayer.start();
            if (player.reportOnStart && player.mediaPlayer.isPlaying()) {
                player.listener.finishAd();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        int seq = this.playerHolder.id;
        VideoRenderView renderView = this.playerHolder.listener.videoView.renderView;
        if (renderView != null) {
            renderView.setVideoSize(width, height);
        }
    }

}
