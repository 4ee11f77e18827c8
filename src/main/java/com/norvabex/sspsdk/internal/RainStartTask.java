package com.norvabex.sspsdk.internal;

/**
 * Posted by RedPacketRainView.start() while the view has no size yet; starts the rain after layout.
 */
public final class RainStartTask implements Runnable {
    public final RedPacketRainView view;

    public RainStartTask(RedPacketRainView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.startRain();
    }
}
