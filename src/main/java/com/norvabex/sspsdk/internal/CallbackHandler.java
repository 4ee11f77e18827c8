package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Buffering timeout of a video player: message 110, sent when buffering starts and removed when
 * it ends, reports an error to the player when it fires.
 */
public final class CallbackHandler extends Handler {
    public final VideoPlayerListener player;

    public CallbackHandler(VideoPlayerListener player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 110) {
            Logger.log("ssp_media", "buffering timeout", null);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
