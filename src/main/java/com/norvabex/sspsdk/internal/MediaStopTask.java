/*
 * Runnable that stops the listener's media player, logging any exception together with the
 * listener's state instead of letting it escape the running thread.
 */
package com.norvabex.sspsdk.internal;

public final class MediaStopTask implements Runnable {
    public final VideoPlayerListener listener;

    public MediaStopTask(VideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        try {
            this.listener.mediaPlayer.stop();
        } catch (Exception e) {
            Logger.error("ssp_media", this.listener.state + ", stop: ", e);
        }
    }
}
