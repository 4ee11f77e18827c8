/*
 * Runnable that starts asynchronous preparation of a VideoPlayerListener's MediaPlayer and skips
 * when no player exists.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class MediaPrepareTask implements Runnable {
    public final VideoPlayerListener player;

    public MediaPrepareTask(VideoPlayerListener videoPlayerListener) {
        this.player = videoPlayerListener;
    }

    @Override
    public final void run() {
        try {
            MediaPlayer mediaPlayer = this.player.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // Any exception from prepareAsync, such as an illegal-state error, is logged with the
            // current state and then passed into the listener's onError with what -1 and extra 0.
            Logger.error("ssp_media", this.player.state + ", prepareAsync: ", e);
            this.player.onError(this.player.mediaPlayer, -1, 0);
        }
    }

}
