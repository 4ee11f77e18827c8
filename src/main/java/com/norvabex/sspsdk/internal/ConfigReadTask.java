package com.norvabex.sspsdk.internal;

public final class ConfigReadTask implements Runnable {
    public final VideoPlayerListener owner;

    public ConfigReadTask(VideoPlayerListener owner, int seconds) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reads allowBreak through the ad of owner.listener. Any null along that chain throws from
        // run().
        int allow_break_old = owner.listener.status.videoData.config.allowBreak;
    }
}
