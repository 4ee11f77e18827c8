package com.norvabex.sspsdk.internal;

/**
 * Reports the current playback position of the timer's VideoAdView to its play listener, along
 * with the ad item and total duration.
 */
public final class PlayerProgressTask implements Runnable {
    public final PostTimerTask value;

    public PlayerProgressTask(PostTimerTask postTimerTask) {
        this.value = postTimerTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoAdView videoAdView = this.value.target;
        int i = VideoAdView.DEFAULT_STATE;
        // Runs only in play state 3. Any exception from the player is swallowed, so a tick that
        // fails does nothing instead of breaking the timer that posts it.
        try {
            if (videoAdView.playState == 3) {
                int currentPosition = videoAdView.player.mediaPlayer.getCurrentPosition();
                AdPlayListener adPlayListener = videoAdView.playbackListener;
                if (adPlayListener != null) {
                    adPlayListener.onAdProgress(videoAdView.adItem, videoAdView.duration, currentPosition);
                }
            }
        } catch (Exception unused) {
        }
    }
}
