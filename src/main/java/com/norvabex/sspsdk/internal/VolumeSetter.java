/*
 * Applies a volume to the listener's media player as either mute or full. Any volume other than 0
 * becomes 1.0 on both channels, so 0.3 plays at 1.0.
 */
package com.norvabex.sspsdk.internal;

/**
 * Set Volume runnable.
 */
public final class VolumeSetter implements Runnable {

    public final VideoPlayerListener player;

    public final float volume;

    public VolumeSetter(VideoPlayerListener player, float volume) {
        this.player = player;
        this.volume = volume;
    }

    @Override
    public final void run() {
        try {
            float tempVolume = 0.0f;
            float f = volume;
            if (f != 0.0f) {
                tempVolume = 1.0f;
            }
            player.mediaPlayer.setVolume(tempVolume, tempVolume);
        } catch (Exception e) {
            Logger.error("ssp_media", player.state + ", start: ", e);
            VideoPlayerListener adRequestHolder = player;
            adRequestHolder.onError(adRequestHolder.mediaPlayer, -1, 0);
        }
    }
}
