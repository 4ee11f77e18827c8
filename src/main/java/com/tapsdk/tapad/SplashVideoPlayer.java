package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * MediaPlayer for the splash video; it records the playback position into its state.
 */
public final class SplashVideoPlayer {
    public final VideoPlaybackState playbackState;
    public final String trackBackId;
    public final String trackId;
    public final String scene;
    public final MediaPlayer mediaPlayer = new MediaPlayer();

    public SplashVideoPlayer(VideoPlaybackState playbackState, String trackBackId, String trackId, String scene) {
        this.playbackState = playbackState;
        this.trackBackId = trackBackId;
        this.trackId = trackId;
        this.scene = scene;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mediaPlayer.setDataSource(context, uri);
    }

    public void pause() {
        record();
        mediaPlayer.pause();
    }

    public void release() {
        mediaPlayer.release();
    }

    public void record() {
        playbackState.positionMs = mediaPlayer.getCurrentPosition();
        playbackState.durationMs = mediaPlayer.getDuration();
    }
}
