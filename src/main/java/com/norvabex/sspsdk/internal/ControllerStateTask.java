package com.norvabex.sspsdk.internal;

/**
 * The player is prepared: the view moves to prepared (2), and on to ready (3) when its surface
 * is already attached; otherwise onSurfaceTextureAvailable makes that step.
 */
public final class ControllerStateTask implements Runnable {
    public final VideoPlayerListener player;

    public ControllerStateTask(VideoPlayerListener player) {
        this.player = player;
    }

    @Override
    public final void run() {
        AdStateMachine view = player.listener.status;
        view.state = 2;
        view.onStateChanged(2);
        if (view.opened.get()) {
            view.state = 3;
            view.onStateChanged(3);
        }
    }
}
