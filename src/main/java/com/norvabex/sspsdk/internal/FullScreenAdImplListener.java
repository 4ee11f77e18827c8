package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAd;

/**
 * Forwards the union full-screen ad's callbacks to FullScreenAdImpl's listener (null-checked on
 * every call) and reports its show, click and close for the ad.
 */
public final class FullScreenAdImplListener implements QiAd.InteractionListener {
    public final FullScreenAdImpl owner;

    public FullScreenAdImplListener(FullScreenAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdShow() {
        AdEventTracker.getInstance().dispatchAdEvent(12, owner.adSlot, null);
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdShow();
        }
    }

    @Override
    public final void onAdClick() {
        AdEventTracker.getInstance().dispatchAdEvent(21, owner.adSlot, null);
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClick();
        }
    }

    @Override
    public final void onAdClose() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClose();
        }
    }

    @Override
    public final void onVideoComplete() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onVideoComplete();
        }
    }

    @Override
    public final void onSkippedVideo() {
    }

    @Override
    public final void onVideoError(int code, String message) {
        Logger.log("ssp_sdk", "show error!", null);
        if (owner.interactionListener != null) {
            owner.interactionListener.onError(code, message);
        }
    }

    @Override
    public final void onDownloadStatusChanged(int current, int status) {
    }

    @Override
    public final void onRewardVerify(boolean verified, int rewardAmount, String rewardName, int errorCode,
                                     String errorMessage) {
    }
}
