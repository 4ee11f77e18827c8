package com.norvabex.sspsdk.internal;

/**
 * Posted when the player completes: the view moves to the completed state (8).
 */
public final class AdStatusUpdateTask implements Runnable {
    public final VideoPlayerListener player;

    public AdStatusUpdateTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public final void run() {
        AdSession session = player.listener;
        if (session == null) {
            return;
        }
        session.status.state = 8;
        session.status.onStateChanged(8);
    }
}
