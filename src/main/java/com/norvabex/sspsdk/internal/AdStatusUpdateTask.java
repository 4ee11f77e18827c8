package com.norvabex.sspsdk.internal;

/**
 * The player reached its end: the view moves to completed (11).
 */
public final class AdStatusUpdateTask implements Runnable {
    public final VideoPlayerListener player;

    public AdStatusUpdateTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public final void run() {
        AdStateMachine view = player.listener.status;
        view.state = 11;
        view.onStateChanged(11);
    }
}
