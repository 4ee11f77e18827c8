/*
 * Runnable that pauses the host's MediaPlayer if one exists. An exception from pause, such as the
 * IllegalStateException MediaPlayer throws in an invalid state, is logged with the host state and
 * turned into host.onError(player, -1, 0).
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class MediaPauseTask implements Runnable {

    public final VideoPlayerListener host;

    public MediaPauseTask(final VideoPlayerListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            final MediaPlayer player = host.mediaPlayer;
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            Logger.log("ssp_media", host.state + ", start: ", e);
            host.onError(host.mediaPlayer, -1, 0);
        }
    }

}
