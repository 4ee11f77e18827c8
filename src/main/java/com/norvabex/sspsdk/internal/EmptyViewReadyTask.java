package com.norvabex.sspsdk.internal;

public final class EmptyViewReadyTask implements Runnable {
    public final EmptyView host;

    public EmptyViewReadyTask(EmptyView view) {
        this.host = view;
    }

    @Override
    public final void run() {
        SplashViewListener listener = this.host.listener;
        if (listener != null) {
            listener.onViewReady(this.host.adSlot);
        }
    }
}
