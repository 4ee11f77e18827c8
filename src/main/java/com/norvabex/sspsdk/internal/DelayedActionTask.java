package com.norvabex.sspsdk.internal;

/**
 * When posted, calls target.callback.show() if show is true and hide() otherwise.
 */
public final class DelayedActionTask implements Runnable {
    public final DelayedTask target;
    public final boolean show;

    public DelayedActionTask(DelayedTask callback, boolean show) {
        this.target = callback;
        this.show = show;
    }

    @Override
    public final void run() {
        if (show) {
            this.target.callback.show();
        } else {
            this.target.callback.hide();
        }
    }
}
