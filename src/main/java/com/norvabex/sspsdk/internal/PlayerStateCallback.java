/*
 * Reacts to a change in whether video may play on a mobile network: when allowed, it schedules the
 * player's delayed task unless play is manual; when not allowed, it cancels that task and pauses.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.QyVideoPlayOption;

/**
 * A callback listens to play / stop ad.
 */
public final class PlayerStateCallback implements PlayerCallback {
    public final VideoAdView player;

    /** Constructor. */
    public PlayerStateCallback(VideoAdView player) {
        this.player = player;
    }

    /** {@inheritDoc}. */
    @Override
    public final void onChanged(Object arg) {
        VideoAdView player = this.player;
        int adId = player.adId;
        // arg must be a non-null Boolean, because it is cast and unboxed here.
        player.allowPlayOnMobile = (Boolean) arg;
        if (player.allowPlayOnMobile) {
            synchronized (player) {
                if (player.playOption == QyVideoPlayOption.MANUAL
                        || (player.playOption == QyVideoPlayOption.WIFI && !player.allowPlayOnMobile) ) {
                    return;
                }

                if (player.delayedTask == null) {
                    // Created once with a 300 ms delay and reused on later changes.
                    player.delayedTask = new DelayedTask(player, player.scale, 300L);
                }
                player.delayedTask.schedule(player.timerCallback);
            }
        } else {
            player.cancelDelayedTask();
            player.pause();
        }
    }
}
