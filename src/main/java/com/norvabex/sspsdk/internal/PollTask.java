package com.norvabex.sspsdk.internal;

/**
 * Reposts itself every dropIntervalMs until running turns false or intervalMillis have passed
 * since startedAtMs. Clearing spawnTask marks the loop as ended.
 */
public final class PollTask implements Runnable {
    public final RedPacketRainView owner;
    public final long intervalMillis;

    public PollTask(RedPacketRainView view, long interval) {
        this.owner = view;
        this.intervalMillis = interval;
    }

    @Override
    public final void run() {
        RedPacketRainView view = this.owner;

        if (!view.running) {
            this.owner.spawnTask = null;
            return;
        }

        if (System.currentTimeMillis() - this.owner.startedAtMs < this.intervalMillis) {
            view = this.owner;
            // At most 20 drops are live at once. A full screen skips spawning on this tick but
            // keeps polling.
            if (view.dropViews.size() < 20) {
                RedPacketRainView.spawnDrop(this.owner);
            }

            view = this.owner;
            view.handler.postDelayed(this, view.dropIntervalMs);

        } else {
            view = this.owner;
            view.spawnTask = null;
        }
    }
}
