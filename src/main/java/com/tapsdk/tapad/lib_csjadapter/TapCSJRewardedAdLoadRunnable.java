/*
 * Loads reward-video inventory for a placement and delivers the wrapped results to the IAdIpc load
 * listener. Nothing is requested unless TapCSJManagerHolder.initSuccess is set. When the inherited
 * config says NativeFeedAd, it requests feed ads and wraps each one in TapCSJRewardNativeInnerAd.
 * Otherwise it requests a reward video and wraps the single result in TapCSJRewardVideoInnerAd.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TapCSJRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, final IAdIpc.IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        // Fails with -1 before any SDK object is created.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            listener.onLoadFail(-1, "请初始化sdk");
            return;
        }

        // The ad count comes from the space config and the image size from the request. The return
        // at the end of this branch keeps the reward-video request from running as well.
        if (config.getAdType() == AdType.NativeFeedAd) {
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(config.getNetworkSpaceId())
                    .setAdCount(config.getSpaceConfig().getAdsCount())
                    .setImageAcceptedSize(adRequest.expressImageAcceptedWidth, adRequest.expressImageAcceptedHeight)
                    .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .build();

            TTAdManager ttAdManager = TTAdSdk.getAdManager();
            TTAdNative adNative = ttAdManager.createAdNative(context);
            adNative.loadFeedAd(slot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    listener.onLoadFail(code, message);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    List<DirichletRewardVideoInnerAd> ret = new ArrayList<>();
                    // Null entries are skipped, so a list that holds only nulls still reports
                    // success, with an empty list.
                    for (TTFeedAd data : list) {
                        if (data != null) {
                            ret.add(new TapCSJRewardNativeInnerAd(data));
                        }
                    }
                    listener.onLoadSuccess(ret);
                }
            });
            return;
        }

        // The request's reward amount, reward name, extra data and user id are carried into the
        // slot, so the SDK's reward callbacks can report them.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD) //用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
                .setRewardAmount(adRequest.rewardAmount)
                .setRewardName(adRequest.rewardName)
                .setExt(adRequest.extra1)
                .setUserID(adRequest.userId)
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative adNative = ttAdManager.createAdNative(context);
        adNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            // Holds the first wrapper created. onRewardVideoAdLoad and the one-argument
            // onRewardVideoCached both check it, so whichever runs first reports success and the
            // other sees it already set and does nothing.
            volatile TapCSJRewardVideoInnerAd ad;

            @Override
            public void onError(int code, String msg) {
                listener.onLoadFail(code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                if (ad == null) {
                    ad = new TapCSJRewardVideoInnerAd(ttRewardVideoAd);
                    listener.onLoadSuccess(Collections.singletonList(ad));
                }
            }

            // This variant carries no ad object, so there is nothing to wrap or report.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                if (ad == null) {
                    ad = new TapCSJRewardVideoInnerAd(ttRewardVideoAd);
                    listener.onLoadSuccess(Collections.singletonList(ad));
                }
            }
        });
    }
}
