/*
 * Pauses or resumes a BannerVideoView as its window gains or loses focus. With focus and a visible
 * window it restarts playback when the ad data's height or the player's state equals 11, and
 * otherwise starts a visibility tracker created on first use with 0.5f and 200 ms; losing focus or
 * an invisible window pauses playback and stops the tracker.
 */
package com.norvabex.sspsdk.internal;

import android.view.ViewTreeObserver;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final BannerVideoView view;

    public WindowFocusListener(BannerVideoView bannerVideoView) {
        this.view = bannerVideoView;
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && this.view.getWindowVisibility() == 0) {
            BannerVideoView bannerVideoView = this.view;
            if (bannerVideoView.adData.height == 11 || bannerVideoView.player.state == 11) {
                bannerVideoView.restartPlayback();
                return;
            }
            if (bannerVideoView.visibilityTracker == null) {
                bannerVideoView.visibilityTracker = new DelayedTask(bannerVideoView, 0.5f, 200L);
            }
            bannerVideoView.visibilityTracker.start(bannerVideoView.visibilityListener);
            return;
        }
        this.view.pausePlayback();
        DelayedTask delayedTask = this.view.visibilityTracker;
        if (delayedTask != null) {
            delayedTask.stop();
        }
    }
}
