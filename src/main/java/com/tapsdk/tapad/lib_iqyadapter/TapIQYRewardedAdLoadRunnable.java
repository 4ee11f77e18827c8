/*
 * Loads one rewarded video ad from the norvabex SDK and hands it back as a single-element list of
 * TapIQYRewardedVideoInnerAd. The load fails early with code -1 when the shared init flag is unset
 * or no SDK client is available. Otherwise it builds an award slot from the inherited config and
 * the request. The SDK's error or success callback is then forwarded to the listener.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QySdk;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

import java.util.Collections;

public class TapIQYRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {
    @Override
    protected void loadAd(Context context, DirichletAdRequest dirichletAdRequest, IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        // The shared init flag must be set before any load; without it no SDK call is made.
        if(!TapIQYManagerHolder.initSuccess.get()) {
            listener.onLoadFail(-1,"请初始化sdk");
            return;
        }
        QyClient adClient = QySdk.getAdClient();
        if (adClient == null) {
            listener.onLoadFail(-1,"爱奇艺创建qyClient 失败");
            return;
        }
        // A new native loader is created for each load. Screen orientation 1 in the space config
        // maps to slot orientation 2, and any other value maps to 1. Reward amount and name come
        // from the request.
        adClient.createAdNative(context).loadRewardVideoAd(
                QyAdSlot.newQyAwardAdSlot()
                        .codeId(config.getNetworkSpaceId())
                        .rewardVideoAdOrientation(config.getSpaceConfig().getScreenOrientation() == 1 ?
                                2
                                : 1)
                        .rewardAmount(dirichletAdRequest.rewardAmount)
                        .rewardTips(dirichletAdRequest.rewardName)
                        .build(),
                new IQYNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // The SDK's code and message are passed through unchanged.
                        listener.onLoadFail(code,message);
                    }

                    @Override
                    public void onRewardVideoAdLoad(IQyRewardVideoAd iQyRewardVideoAd) {
                        listener.onLoadSuccess(
                                Collections.singletonList(
                                        new TapIQYRewardedVideoInnerAd(iQyRewardVideoAd)
                                )
                        );
                    }
                }
        );

    }
}
