/*
 * Creates a new MediaPlayer for the given listener object and registers it for prepared,
 * completion, buffering, error, info and video-size callbacks, so every player event reaches that
 * one object. The screen is kept on during playback.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class MediaPlayerSetupRunnable implements Runnable {
    public final VideoPlayerListener videoPlayer;

    public MediaPlayerSetupRunnable(VideoPlayerListener iQyVideoPlayer) {
        videoPlayer = iQyVideoPlayer;
    }

    @Override
    public void run() {
        videoPlayer.mediaPlayer = new MediaPlayer();
        videoPlayer.mediaPlayer.setAudioStreamType(3);
        videoPlayer.mediaPlayer.setScreenOnWhilePlaying(true);
        videoPlayer.mediaPlayer.setOnPreparedListener(videoPlayer);
        videoPlayer.mediaPlayer.setOnCompletionListener(videoPlayer);
        videoPlayer.mediaPlayer.setOnBufferingUpdateListener(videoPlayer);
        videoPlayer.mediaPlayer.setOnErrorListener(videoPlayer);
        videoPlayer.mediaPlayer.setOnInfoListener(videoPlayer);
        videoPlayer.mediaPlayer.setOnVideoSizeChangedListener(videoPlayer);
    }
}
