/*
 * Receives each MediaPlayer callback for one VideoPlayer and applies it to the VideoAdView reached
 * through playerHolder.listener.target. On preparation it records the duration, mutes when sound
 * is off, sets playState 2 and starts playback if displayState is 3. The first rendered frame, or
 * a started audio-only player, calls finishAd on the AdStateFinisher. Buffering info toggles the
 * loading indicator. Completion and errors show the cover image and set playState to 5 or -1, and
 * the first error while loadState is 1 is dispatched through AdEventTracker as event 6.
 */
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
        AdPlayListener stateListener = this.playerHolder.listener.target.playbackListener;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        int seq = this.playerHolder.id;
        AdStateFinisher bridge = this.playerHolder.listener;
        View coverView = bridge.target.coverImage;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        bridge.target.setLoadingVisibility(View.GONE);
        VideoAdView videoView = bridge.target;
        videoView.playState = 5;
        AdPlayListener stateListener = bridge.target.playbackListener;
        if (stateListener != null) {
            stateListener.onAdPrepared(bridge.target.adItem);
        }

        // stopped is set in onPrepared when the view loops. In that case completion calls start()
        // again, which replays from the beginning, and finishAd runs again as well.
        if (this.playerHolder.stopped) {
            mediaPlayer.start();
            this.playerHolder.listener.finishAd();
        }
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        int seq = this.playerHolder.id;
        // Returning here skips the cover, state change and error report below.
        if (what == -38) {
            // Error (-38, 0), non fatal error and need to ignore it.
            return true;
        }

        AdStateFinisher bridge = this.playerHolder.listener;
        View coverView = bridge.target.coverImage;
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
        }
        bridge.target.setLoadingVisibility(View.GONE);
        VideoAdView videoView = bridge.target;
        videoView.playState = -1;
        AdPlayListener stateListener = bridge.target.playbackListener;
        if (stateListener != null) {
            stateListener.onSizeChange(what, extra);
        }
        // 首次出错时上报错误信息
        if (bridge.target.loadState == 1) {
            // Moving loadState from 1 to 2 stops later errors from reporting again while it stays
            // 2. The report carries what as pec, extra as pem, and the video URL.
            bridge.target.loadState = 2;
            HashMap<String, String> map = new HashMap<>(2);
            map.put("pec", String.valueOf(what));
            map.put("pem", String.valueOf(extra));
            map.put("url", bridge.target.videoUrl);
            AdEventTracker.getInstance().dispatchAdEvent(6, bridge.target.adItem, map);
        }

        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        int seq = this.playerHolder.id;
        // Whichever comes first, first rendered frame or a started playback with onlyAudio,
        // triggers finishAd.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            this.playerHolder.listener.finishAd();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            this.playerHolder.listener.target.setLoadingVisibility(View.VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            this.playerHolder.listener.target.setLoadingVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        int seq = this.playerHolder.id;
        VideoAdView videoView = this.playerHolder.listener.target;
        // The duration is read here because the player only reports a valid duration once it is
        // prepared.
        videoView.duration = videoView.player.mediaPlayer.getDuration();
        videoView.playState = 2;
        // When soundOn is false, both channels are set to zero volume right after preparation,
        // before playback can start.
        if (!videoView.soundOn) {
            videoView.player.mediaPlayer.setVolume(0.0F, 0.0F);
        }
        AdPlayListener stateListener = videoView.playbackListener;
        if (stateListener != null) {
            stateListener.onStop();
        }
        // Sets the flag that makes onCompletion restart playback.
        if (videoView.looping) {
            videoView.player.stopped = true;
        }
        // Playback starts only when displayState is 3. An audio-only player never renders a frame,
        // so finishAd is called here as soon as it reports playing.
        if (videoView.displayState == 3) {
            VideoPlayer player = videoView.player;
            player.mediaPlayer.start();
            if (player.onlyAudio && player.mediaPlayer.isPlaying()) {
                player.listener.finishAd();
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        int seq = this.playerHolder.id;
        // Passes the new width and height to the view's texture view when one exists.
        VideoTextureView renderView = this.playerHolder.listener.target.textureView;
        if (renderView != null) {
            renderView.setVideoSize(width, height);
        }
    }

}
