package com.norvabex.sspsdk.internal;

public final class PlayerListener extends AdPlayListener {
    public final AdController player;

    public PlayerListener(AdController adController) {
        player = adController;
    }

    @Override
    public final void onSizeChange(int width, int height) {
        // A player error (what, extra). Errors arriving after the ad stopped showing are ignored.
        // Otherwise playback stops and the callback receives error 4.
        if (!player.isShowing.get()) {
            return;
        }

        // A pending reward is settled before playback stops, so the error path does not drop it.
        if (player.rewardPending) {
            player.completeReward(0);
        }
        player.stopPlayback();
        ((AdEventCallback) player.callback).onAdError(4, "play error");
    }

    /** The first start of playback (see AdPlayListener). */
    @Override
    public final void onAdEnd(AdData ignored) {
        player.onVideoPrepared();
    }

    /** Playback reached the end: the reward and the completion. */
    @Override
    public final void onAdPrepared(AdData ignored) {
        player.onVideoEnd();
    }

    @Override
    public final void onAdProgress(AdData ignored, long total, long position) {
        /*
          Keep track of positions and calculate current progress.
         */
        int totalSecond = (int) total, currentSecond = (int) position;
        player.progressView.setProgress(currentSecond);
        // Positions are in milliseconds and playedSeconds truncates, so 4999 ms counts as 4.
        player.playedSeconds = currentSecond / 1000;
        // Rounded percentage. Position 3000 of total 10000 gives (300000 + 10) / 10000 = 30.
        player.updateProgress((int) ((currentSecond * 100 + 10) / totalSecond), true);

        // This is checked on every tick, so once playedSeconds reaches rewardSeconds the call
        // repeats on each update.
        if (player.playedSeconds >= player.rewardSeconds) {
            player.completeReward(0);
        }

        // Fires once the position is within the configured offset before the threshold.
        if (player.ad.preCompleteSwitch &&
                currentSecond >= player.rewardSeconds * 1000 - player.ad.preCompleteOffsetMs) {
            player.triggerPreComplete(0);
        }

        AdEventTracker.getInstance().reportVideoProgress(currentSecond, player.ad);
        player.onProgressSecond(player.playedSeconds);
    }
}
