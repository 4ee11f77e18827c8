/*
 * When the splash video is prepared, stores its width-to-height ratio on the owning SplashView and
 * notifies the listener with state 1.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final SplashView owner;

    public VideoPreparedListener(SplashView owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        mp.getVideoWidth();
        mp.getVideoHeight();
        // Float division: a 1080x1920 video gives 0.5625, while a height of 0 gives infinity or
        // NaN.
        owner.aspectRatio = (float) mp.getVideoWidth() / mp.getVideoHeight();
        BannerListener listener = owner.listener;
        // Without a listener the ratio is still stored but no state change is sent.
        if (listener != null) {
            listener.onStateChanged(1);
        }
    }
}
