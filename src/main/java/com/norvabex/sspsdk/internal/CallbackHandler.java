package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Buffering watchdog of a player: message 110 fires when buffering did not end in time and is
 * reported as a player timeout error (what -100).
 */
public final class CallbackHandler extends Handler {
    public final VideoPlayerListener player;

    public CallbackHandler(VideoPlayerListener player, Looper looper) {
        super(looper);
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 110) {
            player.onError(player.mediaPlayer, -100, 0);
        }
    }
}
