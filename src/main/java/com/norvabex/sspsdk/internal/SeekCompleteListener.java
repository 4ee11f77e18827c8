/*
 * After a seek completes, starts playback and moves the controller to state 5, but only when it
 * was in state 3; in any other state the seek is ignored.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final MediaPlayerController player;

    public SeekCompleteListener(MediaPlayerController player) {
        this.player = player;
    }

    @Override
    public final void onSeekComplete(MediaPlayer ignored) {
        if (player.currentState != 3) {
            return;
        }
        player.startPlayback();
        player.currentState = 5;
    }
}
