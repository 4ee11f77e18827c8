package com.norvabex.sspsdk.internal;

public final class CallbackRunnable2 implements Runnable {
    public final EmptyView host;

    public CallbackRunnable2(EmptyView view) {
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
