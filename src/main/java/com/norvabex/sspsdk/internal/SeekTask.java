package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.os.Build;

/**
 * The task that changes the current playing position of the player.
 */
public final class SeekTask implements Runnable {

    public final VideoPlayerListener player;
    public final long seekPosition;

    /**
     * The constructor that creates a task.
     *
     * @param player Specifies the player instance when creating.
     * @param seekPosition Specifies the position to reset when creating.
     */
    public SeekTask(VideoPlayerListener player, long seekPosition) {
        this.player = player;
        this.seekPosition = seekPosition;
    }

    /**
     * An implementation of {@link java.lang.Runnable Runnable} that changes the current playing position.
     */
    @Override
    public final void run() {
        try {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // The long overload with a seek mode exists only from API 26, where SEEK_CLOSEST
                // goes to the nearest frame. Older levels take an int, so positions above
                // Integer.MAX_VALUE wrap when cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(seekPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo((int) (seekPosition));
                }
            }
        } catch (Exception e) {
            // Failures go to the player's onError with what -1 and extra 0. The player is read
            // again, so it may be null there.
            Logger.error("ssp_media", player.state + ", start: ", e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }

}
