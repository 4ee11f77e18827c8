package com.norvabex.sspsdk.internal;

/**
 * Posted when the player is prepared: the view moves to the prepared state (3) and playback
 * starts.
 */
public final class ControllerStateTask implements Runnable {
    public final VideoPlayerListener player;

    public ControllerStateTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public final void run() {
        AdSession session = player.listener;
        if (session == null) {
            return;
        }
        AdStateMachine view = session.status;
        view.state = 3;
        view.onStateChanged(3);
        view.resume();
    }
}
