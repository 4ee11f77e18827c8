package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyNativeAd;

/**
 * Playback listener of a native ad's video view: hands each player event on to the app's
 * video listener of the ad.
 */
public final class VideoAdCallback extends AdPlayListener {
    public final BaseNativeAd owner;

    public VideoAdCallback(BaseNativeAd owner) {
        this.owner = owner;
    }

    /** Prepared (or, for an image ad, its image loaded). */
    @Override
    public final void onStop() {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoLoad(owner);
        }
    }

    /** First start of playback. */
    @Override
    public final void onAdEnd(AdData adItem) {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoAdStartPlay(owner);
        }
    }

    /** Playback goes on after a pause. */
    @Override
    public final void onResume() {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoAdContinuePlay(owner);
        }
    }

    /** Played to its end. */
    @Override
    public final void onAdPrepared(AdData adItem) {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoAdComplete(owner);
        }
    }

    /** Paused. */
    @Override
    public final void onStart() {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoAdPaused(owner);
        }
    }

    /** Player error (what, extra). */
    @Override
    public final void onSizeChange(int what, int extra) {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onVideoError(owner, what, extra);
        }
    }

    @Override
    public final void onAdProgress(AdData adItem, long duration, long position) {
        IQyNativeAd.IQyVideoAdListener listener = owner.videoListener;
        if (listener != null) {
            listener.onProgressUpdate(owner, duration, position);
        }
    }
}
