package com.tapsdk.tapad;

import android.view.SurfaceHolder;

/**
 * Attaches the splash player to its surface while the surface lives.
 */
public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    public final SplashMediaController controller;

    public VideoSurfaceCallback(SplashMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (controller.player != null) {
            controller.player.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (controller.player != null) {
            controller.player.mediaPlayer.setDisplay(null);
        }
    }
}
