/*
 * Runnable that pauses the host held by a PageEventAdapter when it runs.
 */
package com.norvabex.sspsdk.internal;

public final class StartTask implements Runnable {
    public final PageEventAdapter owner;

    public StartTask(PageEventAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.host.pause();
    }
}
