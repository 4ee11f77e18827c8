// Stand-in of the AD_TAP ad network SDK (an outside ad service): a reward video that "plays" as a plain view for VIDEO_MILLIS, then rewards.
package com.tapsdk.tapad;

import standin.PlainAdView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TapRewardVideoAd extends TapStandInAd {
    public static final long VIDEO_MILLIS = 5000L;

    public interface RewardAdInteractionListener {
        void onAdShow(TapRewardVideoAd ad);

        void onAdValidShow(TapRewardVideoAd ad);

        void onAdClick(TapRewardVideoAd ad);

        void onAdClose(TapRewardVideoAd ad);

        void onVideoComplete(TapRewardVideoAd ad);

        void onVideoError(TapRewardVideoAd ad);

        void onSkippedVideo(TapRewardVideoAd ad);

        void onRewardVerify(TapRewardVideoAd ad, boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
    }

    private volatile RewardAdInteractionListener listener;
    private boolean completed;

    TapRewardVideoAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        super(context, request, space);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Closing before the video has run to its end skips it: no reward. */
    public void showRewardVideoAd(Activity activity) {
        final View[] shown = new View[1];
        final Runnable complete = () -> {
            completed = true;
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onVideoComplete(this);
                l.onRewardVerify(this, true, request.rewardAmount, request.rewardName, 0, "");
            }
        };
        if (activity != null) {
            shown[0] = PlainAdView.create(activity, title, v -> {
                RewardAdInteractionListener l = listener;
                if (l != null) l.onAdClick(this);
            }, "Close", v -> {
                MAIN.removeCallbacks(complete);
                PlainAdView.removeFromParent(shown[0]);
                RewardAdInteractionListener l = listener;
                if (l == null) return;
                if (!completed) l.onSkippedVideo(this);
                l.onAdClose(this);
            });
        }
        RewardAdInteractionListener l = listener;
        if (activity == null || !PlainAdView.overlay(activity, shown[0])) {
            if (l != null) l.onVideoError(this);
            return;
        }
        if (l != null) {
            l.onAdShow(this);
            l.onAdValidShow(this);
        }
        MAIN.postDelayed(complete, VIDEO_MILLIS);
    }
}
