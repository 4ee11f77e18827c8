package com.norvabex.sspsdk.internal;

/**
 * Forwards each change value to the VideoAdView's playbackListener as a volume change, if a
 * listener is set.
 */
public final class ProgressListener implements PlayerCallback {
    public final VideoAdView adView;

    public ProgressListener(VideoAdView videoAdView) {
        adView = videoAdView;
    }

    @Override
    public final void onChanged(Object o) {
        AdPlayListener adPlayListener = adView.playbackListener;
        if (adPlayListener != null) {
            // o must be a non-null Float; the cast or the unboxing throws otherwise.
            adPlayListener.onVolumeChange(((Float) o).floatValue());
        }
    }
}
