/*
 * Wraps a loaded TapRewardVideoAd as the aggregation layer's reward video ad. The constructor
 * installs an interaction listener that turns each platform callback into a call on getListener(),
 * with this wrapper as the source, so events are routed from the moment the wrapper exists.
 * Validity, price, extra info and show requests are delegated straight to the wrapped ad. Bidding
 * results are turned into BidNotifyParams before they are sent back to it.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;

import com.tapsdk.tapad.TapRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.BidNotifyParams;

import java.util.Map;

public class TapRewardVideoVideoInnerAdImpl extends DirichletRewardVideoInnerAd {
    public final TapRewardVideoAd rewardVideoAd;

    public TapRewardVideoVideoInnerAdImpl(TapRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
        rewardVideoAd.setRewardAdInteractionListener(new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow(TapRewardVideoAd rewardVideoAd) {

            }

            @Override
            public void onAdValidShow(TapRewardVideoAd rewardVideoAd) {
                getListener().onShow(TapRewardVideoVideoInnerAdImpl.this, null);
            }

            @Override
            public void onAdClick(TapRewardVideoAd rewardVideoAd) {
                getListener().onClick(TapRewardVideoVideoInnerAdImpl.this, null, null);
            }

            @Override
            public void onAdClose(TapRewardVideoAd rewardVideoAd) {
                getListener().onClose(TapRewardVideoVideoInnerAdImpl.this);
            }

            @Override
            public void onVideoComplete(TapRewardVideoAd rewardVideoAd) {
                getListener().onVideoComplete(TapRewardVideoVideoInnerAdImpl.this, 0L);
            }

            @Override
            public void onVideoError(TapRewardVideoAd rewardVideoAd) {
                // The platform callback carries no error detail, so a fixed code of -1 is
                // reported.
                getListener().onVideoError(TapRewardVideoVideoInnerAdImpl.this, -1, "");
            }

            @Override
            public void onSkippedVideo(TapRewardVideoAd rewardVideoAd) {
                getListener().onSkip(TapRewardVideoVideoInnerAdImpl.this);
            }

            @Override
            public void onRewardVerify(TapRewardVideoAd rewardVideoAd, boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // The reward result fields are passed through unchanged.
                getListener().onRewardVerify(TapRewardVideoVideoInnerAdImpl.this, rewardVerify, rewardAmount, rewardName, code, msg);
            }
        });
    }

    @Override
    public final boolean isValid() {
        return rewardVideoAd.isValid();
    }

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return rewardVideoAd.getMediaExtraInfo();
    }

    @Override
    public final void innerWin(long slotFloorPrice, long winNotifyPrice, String token) {
        // Only the floor price and the winning price reach the platform ad; the token is not
        // forwarded.
        rewardVideoAd.sendWinNotification(BidNotifyParams.winParams(slotFloorPrice, winNotifyPrice));
    }

    @Override
    public final void innerLoss(long win_price, String loss_reason, String token) {
        rewardVideoAd.sendLossNotification(BidNotifyParams.lossParams(win_price, token));
    }

    @Override
    public final long getRtbPrice() {
        return rewardVideoAd.getPrice();
    }

    @Override
    public final void innerShowRewardVideoAd(Activity activity) {
        // The listener is told about the show, with the hosting activity, before the platform ad
        // is asked to display.
        getListener().codebitShow(this, activity);
        rewardVideoAd.showRewardVideoAd(activity);
    }

    @Override
    public final void destroy() {
        super.destroy();
    }
}
