/*
 * Starts a media player from a posted task and turns a failed start into a player error.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

/**
 * 播放视频<br>
 *     启动失败时将异常转换成播放错误
 */
public final class MediaStartTask implements Runnable {

    public final VideoPlayerListener player;

    public MediaStartTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (null != mediaPlayer) {
                // A null player is skipped without any error.
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Logger.error("ssp_media", player.state + ", start: ", e);
            // The failure is reported through the normal error path with what 1 and extra 0, so
            // the rest of the code handles it like any playback error.
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
