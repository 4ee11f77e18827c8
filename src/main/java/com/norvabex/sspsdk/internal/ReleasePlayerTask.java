/*
 * Releases a VideoPlayerListener's MediaPlayer. A failure is logged with the player state, and the
 * reference is cleared either way.
 */
package com.norvabex.sspsdk.internal;

public final class ReleasePlayerTask implements Runnable {
    public final VideoPlayerListener wrapper;

    public ReleasePlayerTask(VideoPlayerListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        try {
            // The surface is detached before release.
            wrapper.mediaPlayer.setSurface(null);
            wrapper.mediaPlayer.release();
        } catch (Exception e) {
            Logger.log("ssp_media", wrapper.state + ", release: ", e);
        }
        // Cleared even after a failed release, so no released player is reused.
        wrapper.mediaPlayer = null;
    }
}
