package com.norvabex.sspsdk.internal;

import android.view.Surface;

/**
 * Shows the player's video on the given surface.
 */
public final class SurfaceAttachTask implements Runnable {
    public final VideoPlayerListener player;
    public final Surface surface;

    public SurfaceAttachTask(VideoPlayerListener player, Surface surface) {
        this.player = player;
        this.surface = surface;
    }

    @Override
    public final void run() {
        try {
            if (player.mediaPlayer != null) {
                player.mediaPlayer.setSurface(surface);
            }
        } catch (Exception e) {
            Logger.error("ssp_media", player.state + ", setSurface: ", e);
        }
    }
}
