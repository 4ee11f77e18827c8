/*
 * Runnable that forwards a progress and total pair from the player to its AdSession by posting a
 * ProgressCallbackTask.
 */
package com.norvabex.sspsdk.internal;

public final class PlayerStartTask implements Runnable {
    public final VideoPlayerListener player;
    public final int progress;
    public final int total;

    public PlayerStartTask(VideoPlayerListener player, int progress, int total) {
        this.player = player;
        this.progress = progress;
        this.total = total;
    }

    @Override
    public final void run() {
        final AdSession listener = player.listener;
        final int progress = this.progress;
        final int total = this.total;
        final BaseProgressLayout adSlot = listener.status.adSlot;
        // Posting hands the callback to AdConstants.DEFAULT_INSTANCE instead of running it on the
        // thread that calls run.
        AdConstants.DEFAULT_INSTANCE.post(new ProgressCallbackTask(listener, progress, total));
        final int videoId = listener.status.videoData.adId;
    }
}
