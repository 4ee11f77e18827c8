// Stand-in of the CSJ ad network SDK (an outside ad service): a reward video that "plays" as a plain view over the activity, then rewards what the slot asked for.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import standin.PlainAdView;

public class TTRewardVideoAd extends CSJStandInAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg);

        void onRewardArrived(boolean rewardVerify, int rewardType, Bundle rewardBundle);

        void onSkippedVideo();
    }

    private volatile RewardAdInteractionListener listener;
    private boolean completed;

    TTRewardVideoAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Closing before VIDEO_MILLIS have passed skips the video: no reward. */
    public void showRewardVideoAd(Activity activity) {
        final View[] shown = new View[1];
        final Runnable complete = () -> {
            completed = true;
            RewardAdInteractionListener l = listener;
            if (l != null) {
                l.onVideoComplete();
                l.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }
        };
        if (activity != null) {
            shown[0] = PlainAdView.create(activity, title, v -> {
                RewardAdInteractionListener l = listener;
                if (l != null) l.onAdVideoBarClick();
            }, "Close", v -> {
                MAIN.removeCallbacks(complete);
                PlainAdView.removeFromParent(shown[0]);
                RewardAdInteractionListener l = listener;
                if (l == null) return;
                if (!completed) l.onSkippedVideo();
                l.onAdClose();
            });
        }
        RewardAdInteractionListener l = listener;
        if (activity == null || !PlainAdView.overlay(activity, shown[0])) {
            if (l != null) l.onVideoError();
            return;
        }
        if (l != null) l.onAdShow();
        MAIN.postDelayed(complete, VIDEO_MILLIS);
    }
}
