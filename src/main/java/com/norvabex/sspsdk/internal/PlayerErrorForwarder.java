/*
 * MediaPlayer error listener that marks a MediaPlayerController as errored and then passes the
 * error on to the controller's own errorListener, if one is set.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class PlayerErrorForwarder implements MediaPlayer.OnErrorListener {
    public final MediaPlayerController player;

    public PlayerErrorForwarder(MediaPlayerController playerController) {
        this.player = playerController;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int whatError, int extra) {
        // Current and target state are both set to -1 before the forwarded callback runs, so that
        // listener already sees the errored state.
        this.player.currentState = -1;
        this.player.targetState = -1;
        MediaPlayer.OnErrorListener errorListener = this.player.errorListener;
        if (errorListener != null) {
            errorListener.onError(mediaPlayer, whatError, extra);
        }

        // Returning true tells MediaPlayer the error was handled, so it does not go on to call the
        // completion listener.
        return true;
    }
}
