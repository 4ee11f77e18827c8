package com.norvabex.sspsdk.internal;

/**
 * Maps player info codes to AdStateMachine states and notifies the view on each change.
 */
public final class PlayerStateTask implements Runnable {
    public final VideoPlayerListener holder;
    public final int state;

    public PlayerStateTask(VideoPlayerListener requestHolder, int i2, int i3) {
        this.holder = requestHolder;
        this.state = i2;
    }

    @Override
    public final void run() {
        AdSession session = this.holder.listener;
        int integerState = this.state;
        AdStateMachine player = session.status;
        int progress = player.videoData.progress;
        int currentState = player.state;
        // Code 3 always moves the view to state 4.
        if (integerState == 3) {
            player.state = 4;
            player.onStateChanged(4);
            int renderProgress = session.status.videoData.progress;
        } else if (integerState == 701) {
            // States 5 and 7 become 7; every other state becomes 6.
            if (currentState == 5 || currentState == 7) {
                player.state = 7;
            } else {
                player.state = 6;
            }
            player.onStateChanged(player.state);
        } else if (integerState == 702) {
            // Code 702 returns 6 to 4 and 7 to 5. Other states are left as they are.
            if (currentState == 6) {
                player.state = 4;
                player.onStateChanged(4);
                int resumedProgress = session.status.videoData.progress;
            }
            AdStateMachine playbackStatus = session.status;
            if (playbackStatus.state == 7) {
                playbackStatus.state = 5;
                playbackStatus.onStateChanged(5);
                int pausedProgress = session.status.videoData.progress;
            }
        }
    }
}
