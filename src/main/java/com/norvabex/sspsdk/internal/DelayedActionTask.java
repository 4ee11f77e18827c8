package com.norvabex.sspsdk.internal;

/**
 * When posted, calls target.callback.onDismiss() (shown) if show is true and onAction() (hidden) otherwise.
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
            this.target.callback.onDismiss();
        } else {
            this.target.callback.onAction();
        }
    }
}
