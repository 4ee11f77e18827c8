/*
 * Copies the video size into the controller whenever it changes.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

/**
 * 视频实时尺寸回调监听
 */
public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final MediaPlayerController videoView;

    public VideoSizeListener(MediaPlayerController videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // The size is read back from the player rather than taken from the callback's arguments.
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
    }
}
