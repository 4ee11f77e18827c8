// Stand-in of the CSJ ad network SDK (an outside ad service): a full-screen video that "plays" as a plain view over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import standin.PlainAdView;

public class TTFullScreenVideoAd extends CSJStandInAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private volatile FullScreenVideoAdInteractionListener listener;
    private boolean completed;

    TTFullScreenVideoAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Closing before VIDEO_MILLIS have passed skips the video. */
    public void showFullScreenVideoAd(Activity activity) {
        final View[] shown = new View[1];
        final Runnable complete = () -> {
            completed = true;
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) l.onVideoComplete();
        };
        if (activity == null) {
            return;
        }
        shown[0] = PlainAdView.create(activity, title, v -> {
            FullScreenVideoAdInteractionListener l = listener;
            if (l != null) l.onAdVideoBarClick();
        }, "Close", v -> {
            MAIN.removeCallbacks(complete);
            PlainAdView.removeFromParent(shown[0]);
            FullScreenVideoAdInteractionListener l = listener;
            if (l == null) return;
            if (!completed) l.onSkippedVideo();
            l.onAdClose();
        });
        if (!PlainAdView.overlay(activity, shown[0])) {
            return;
        }
        FullScreenVideoAdInteractionListener l = listener;
        if (l != null) l.onAdShow();
        MAIN.postDelayed(complete, VIDEO_MILLIS);
    }
}
