/*
 * Forwards the QiAd callbacks of a FullScreenAdWrapper to the wrapper's interactionListener,
 * checking it for null each time. Show and click are reported through AdReporter with the ad's
 * JSON, using 0 for show and 1 for click. Show and video errors are also recorded by
 * PingbackReporter as event 41 with the ad's mediaUrl and an "adt:7;" description. The skip,
 * download-status and reward callbacks do nothing.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAd;

public final class FullScreenAdInteractionListener implements QiAd.InteractionListener {
    public final FullScreenAdWrapper owner;

    public FullScreenAdInteractionListener(final FullScreenAdWrapper fullScreenAdManager) {
        owner = fullScreenAdManager;
    }

    public final void onAdClose() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClose();
        }
    }

    public final void onAdClick() {
        // Reported before the caller's listener runs, so the click is counted even when no
        // listener is set.
        AdReporter.report(1, owner, owner.ad.toJson());
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdClick();
        }
    }

    public final void onAdShow() {
        PingbackReporter.getInstance().recordErrorEvent(41, null,
                owner.ad.mediaUrl,"onShow", "adt:7;" + owner.ad.describe());
        AdReporter.report(0, owner, owner.ad.toJson());
        if (owner.interactionListener != null) {
            owner.interactionListener.onAdShow();
        }
    }

    public final void onVideoComplete() {
        if (owner.interactionListener != null) {
            owner.interactionListener.onVideoComplete();
        }
    }

    public final void onSkippedVideo() {

    }

    public final void onVideoError(int extra, String message) {
        // Logged and recorded even when no listener is set; the error codes go to onError
        // unchanged.
        Logger.log("ssp_sdk", "show error!", null);
        PingbackReporter.getInstance().recordErrorEvent(41, null,
                owner.ad.mediaUrl, "show_error", "adt:7;" + owner.ad.describe());
        if (owner.interactionListener != null) {
            owner.interactionListener.onError(extra, message);
        }
    }

    public final void onDownloadStatusChanged(final int current, final int status) {

    }

    public final void onRewardVerify(final boolean extra, final int rewardAmount,
                                     final String rewardName, final int errorCode, final String errorMessage) {

    }
}
