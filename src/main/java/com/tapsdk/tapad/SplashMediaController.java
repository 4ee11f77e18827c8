package com.tapsdk.tapad;

import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The splash's media: a video on the surface (its cover in the image view until it plays), or an
 * image.
 */
public final class SplashMediaController {
    public final SurfaceView surfaceView;
    public final ImageView imageView;
    public SplashVideoPlayer player;
    public VideoPlaybackState playbackState;
    public final AtomicBoolean videoPlaying = new AtomicBoolean(false);
    public final AtomicBoolean videoPrepared = new AtomicBoolean(false);

    public SplashMediaController(SurfaceView surfaceView, ImageView imageView) {
        this.surfaceView = surfaceView;
        this.imageView = imageView;
    }

    /**
     * Prepares the player; it starts once prepared, muted, and hides the cover.
     */
    public void startPlayback() {
        final SplashVideoPlayer current = player;
        if (current == null) {
            return;
        }
        current.mediaPlayer.setOnPreparedListener(mp -> {
            if (player != current) {
                return;
            }
            videoPrepared.set(true);
            mp.setVolume(0f, 0f);
            mp.start();
            videoPlaying.set(true);
            imageView.setVisibility(android.view.View.GONE);
        });
        current.mediaPlayer.setOnCompletionListener(mp -> {
            videoPlaying.set(false);
            current.record();
        });
        current.mediaPlayer.prepareAsync();
    }
}
