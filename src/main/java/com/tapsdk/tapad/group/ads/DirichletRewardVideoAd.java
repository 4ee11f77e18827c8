/*
 * Public rewarded-video ad that forwards every call to a DirichletRewardVideoInnerAd and registers
 * itself with that ad as its outer ad when constructed. Showing first resets the inner ad's
 * per-show flags and capsule result fields. It then notifies the listener's spaceShow and hands
 * the activity to the subclass's innerShowRewardVideoAd. The user's interaction listener is stored
 * on the inner ad's RewardVideoListener, and setting it does nothing when the inner ad's listener
 * is another type.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;

import com.tapsdk.tapad.BaseAd;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DirichletRewardVideoAd extends BaseAd<DirichletRewardVideoInnerAd, DirichletRewardVideoAd> {

    private final DirichletRewardVideoInnerAd ad;

    public interface RewardAdInteractionListener {

        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);
    }

    public DirichletRewardVideoAd(DirichletRewardVideoInnerAd ad) {
        super(ad);
        this.ad = ad;
        this.ad.setOuterAd(this);
    }


    public void showRewardVideoAd(Activity activity) {
        // Reset the per-show state before the network implementation takes over
        ad.activityRef = new WeakReference<>(activity);
        // Resetting rewardVerified and closed matters because verifyReward and closeAd act only on
        // a false-to-true switch; left true from an earlier show, the next reward or close would
        // be dropped.
        ad.rewardVerified.set(false);
        ad.closed.set(false);
        ad.clicked.set(false);
        ad.skipped.set(false);
        ad.playing.set(false);
        ad.rewardSource = "partner";
        ad.elapsedMs = 0L;
        ad.pauseCount = 0;
        ad.remotePid = 0;
        ad.remoteProcessName = "";
        ad.remoteActivityName = "";
        ad.getListener().spaceShow(ad, activity);
        ad.innerShowRewardVideoAd(activity);
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener l) {
        // The listener is stored on the RewardVideoListener, which posts each callback to the main
        // thread; if the inner ad's listener is of any other type, l is ignored.
        if (ad.getListener() instanceof DirichletRewardVideoInnerAd.RewardVideoListener) {
            ((DirichletRewardVideoInnerAd.RewardVideoListener) ad.getListener()).interactionListener = l;
        }
    }

    public void destroy() {
        ad.destroy();
    }

    public void win(long winEcpm) {
        ad.win(winEcpm);
    }

    public void loss(long winEcpm, String lossFrom, String lossReason) {
        ad.loss(winEcpm, lossFrom, lossReason);
    }

    public boolean isValid() {
        return ad.isValid();
    }
}
