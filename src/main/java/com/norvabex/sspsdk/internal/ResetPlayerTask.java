package com.norvabex.sspsdk.internal;

/**
 * Resets the player to idle, so it can take a data source again.
 */
public final class ResetPlayerTask implements Runnable {
    public final VideoPlayerListener player;

    public ResetPlayerTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public final void run() {
        try {
            if (player.mediaPlayer != null) {
                player.mediaPlayer.reset();
            }
        } catch (Exception e) {
            Logger.error("ssp_media", player.state + ", reset: ", e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
