package com.norvabex.sspsdk.internal;

import java.util.TimerTask;

/**
 * Timer ticks arrive off the UI thread; posting moves the progress update onto the view's thread.
 */
public final class ProgressTimerTask extends TimerTask {
    public final AdStateMachine player;

    public ProgressTimerTask(AdStateMachine o) {
        this.player = o;
    }

    @Override
    // java.util.TimerTask
    public final void run() {
        AdStateMachine videoPlayerView = player;
        videoPlayerView.post(new PlaybackProgressTask(this));
    }
}
