/*
 * Wraps one MediaPlayer and routes all its callbacks through a single listener. setUrl loads the
 * primary URL on its first call and switches to the fallback URL on later calls; prepare starts
 * async preparation. Any failure is reported as error -999/-1 through the same listener.
 */
package com.norvabex.sspsdk.internal;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import java.util.HashMap;

/**
 * 单个视频播放器封装类
 */
public final class VideoPlayer {
    public int id;
    public int setUrlCount = 0;
    public final PlayerEventListener eventHandler;
    public final MediaPlayer mediaPlayer;
    public final AdStateFinisher listener;
    public boolean paused = false;
    public boolean stopped = false;
    /** Audio-only playback: no first-frame event comes, so start is reported on start(). */
    public boolean onlyAudio = false;
    public String url;
    public String fallbackUrl;
    public HashMap headers;

    public VideoPlayer(AdStateFinisher listener) {
        this.listener = listener;
        eventHandler = new PlayerEventListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(eventHandler);
        mediaPlayer.setOnCompletionListener(eventHandler);
        mediaPlayer.setOnBufferingUpdateListener(eventHandler);
        mediaPlayer.setOnErrorListener(eventHandler);
        mediaPlayer.setOnInfoListener(eventHandler);
        mediaPlayer.setOnVideoSizeChangedListener(eventHandler);
    }

    public void prepare() {
        // Without a url, nothing is prepared.
        if (null != url) {
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                eventHandler.onError(mediaPlayer, -999, -1);
            }
        }
    }

    public void setUrl() {
        try {
            // The first call only sets the primary source, so the caller must call prepare
            // afterwards. Every later call resets the player, loads fallbackUrl and prepares it at
            // once.
            if (setUrlCount++ == 0) {
                mediaPlayer.setDataSource(SdkContext.appContext, Uri.parse(url), headers);
            } else {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(SdkContext.appContext, Uri.parse(fallbackUrl), headers);
                prepare();
            }
        } catch (Exception e) {
            Logger.error("ssp_media", id + " setUrl", e);
            // A setup failure goes through the same error callback as a playback error.
            eventHandler.onError(mediaPlayer, -999, -1);
        }
    }
}
