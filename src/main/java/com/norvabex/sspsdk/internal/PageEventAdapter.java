/*
 * Forwards visibility callbacks to the host view by posting tasks to its message queue: dismiss
 * posts LaunchRunnable and action posts StartTask, each given this adapter.
 */
package com.norvabex.sspsdk.internal;

public final class PageEventAdapter implements VisibilityChangeCallback {
    public final VideoAdView host;

    public PageEventAdapter(VideoAdView host) {
        this.host = host;
    }

    @Override
    public final void onDismiss() {
        int adId = host.adId;
        host.post(new LaunchRunnable(this));
    }

    @Override
    public final void onAction() {
        int adId = host.adId;
        host.post(new StartTask(this));
    }
}
