package com.norvabex.sspsdk.internal;

import android.view.View;
import android.widget.ImageView;

public final class AdStateFinisher {

    public final VideoAdView target;

    public AdStateFinisher(final VideoAdView target) {
        this.target = target;
    }

    /**
     * The first frame (or an audio-only start): marks the video view as playing (playState 3)
     * and notifies the playback listener.
     */
    public void finishAd() {
        final VideoAdView videoAdView = target;
        final View cover = videoAdView.coverImage;
        // The cover is hidden only for video; audio-only playback keeps it visible.
        if (cover != null && !videoAdView.audioOnly) {
            cover.setVisibility(View.GONE);
        }
        final int adId = videoAdView.adId;

        videoAdView.setLoadingVisibility(View.GONE);
        ImageView playView = videoAdView.playButton;
        if (playView != null) {
            playView.setVisibility(View.GONE);
        }

        videoAdView.playState = 3;
        videoAdView.startProgress();
        if (videoAdView.playbackListener != null) {
            // The first start reports onAdEnd. Once ready is already true, later starts report
            // onResume.
            if (videoAdView.ready.compareAndSet(false, true)) {
                videoAdView.playbackListener.onAdEnd(videoAdView.adItem);
            } else {
                videoAdView.playbackListener.onResume();
            }
        }
    }

}
