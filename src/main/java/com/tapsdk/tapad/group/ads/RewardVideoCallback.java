/*
 * Relays remote events for one reward video ad, first passing each to
 * DirichletRewardVideoInnerAd.applyResult. Compare-and-set on the ad's skipped, clicked and
 * playing flags lets the show, click and countdown-complete actions run at most once each, however
 * often events repeat. onCloseResult tracks event 103 with its outcome, closes the ad through its
 * RewardVideoListener on success and unregisters the ad's capsuleId from RewardCapsuleBridge.
 */
package com.tapsdk.tapad.group.ads;

import android.text.TextUtils;

public final class RewardVideoCallback implements RewardCapsuleBridge.RemoteEventListener {

    public final DirichletRewardVideoInnerAd videoAd;

    public RewardVideoCallback(DirichletRewardVideoInnerAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public final void onShown(RewardCapsuleBridge.RemoteEvent event) {
        DirichletRewardVideoInnerAd.applyResult(videoAd, event);
        if (videoAd.skipped.compareAndSet(false, true)) {
            videoAd.trackEvent(99, "", "", "");
        }
    }

    @Override
    public final void onClick(RewardCapsuleBridge.RemoteEvent event) {
        DirichletRewardVideoInnerAd.applyResult(videoAd, event);
        // The first click saves the countdown's elapsed time and pause count onto the ad before
        // stopping it, and nulls the field so the countdown is stopped only once.
        if (videoAd.clicked.compareAndSet(false, true)) {
            videoAd.onFallbackTimeout();
            FloatAdManager countdown = videoAd.countdown;
            if (countdown != null) {
                videoAd.elapsedMs = countdown.getElapsedMs();
                videoAd.pauseCount = countdown.pauseCount;
                countdown.stop();
                videoAd.countdown = null;
            }
        }
    }

    @Override
    public final void onCountdownComplete(RewardCapsuleBridge.RemoteEvent event) {
        DirichletRewardVideoInnerAd.applyResult(videoAd, event);
        // Skipped once the ad is closed, even if the playing flag is still false.
        if (!videoAd.closed.get() && videoAd.playing.compareAndSet(false, true)) {
            videoAd.trackEvent(100, "", "", "");
        }
    }

    @Override
    public final void onCloseResult(RewardCapsuleBridge.RemoteEvent event, boolean success, String message) {
        DirichletRewardVideoInnerAd.applyResult(videoAd, event);
        if (success) {
            videoAd.trackEvent(103, "success", "fallback_countdown", "");
            if (videoAd.getListener() instanceof DirichletRewardVideoInnerAd.RewardVideoListener) {
                ((DirichletRewardVideoInnerAd.RewardVideoListener) videoAd.getListener()).closeAd(videoAd);
            }
        } else {
            // A null message is tracked as dismiss_failed.
            videoAd.trackEvent(103, "failed", "fallback_countdown", message == null ? "dismiss_failed" : message);
        }
        String requestKey = videoAd.capsuleId;
        if (requestKey != null) {
            RewardCapsuleBridge bridge = RewardCapsuleBridge.instance;
            // capsuleId is cleared whenever it is non-null, but only a non-empty key is removed
            // from the bridge's listeners.
            if (!TextUtils.isEmpty(requestKey)) {
                bridge.listeners.remove(requestKey);
            }
            videoAd.capsuleId = null;
        }
    }
}
