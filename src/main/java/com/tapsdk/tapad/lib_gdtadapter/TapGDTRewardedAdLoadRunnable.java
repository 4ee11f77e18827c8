/*
 * Loads a rewarded ad from the GDT SDK and wraps it as a DirichletRewardVideoInnerAd for the load
 * listener. loadAd does nothing but report failure until TapGDTManagerHolder reports a successful
 * init. It then picks one of two paths from the configured ad type: a native unified load for
 * NativeFeedAd, or a RewardVideoAD load for every other type. On the video path the anonymous
 * listener completes the load and then forwards playback events to the wrapper's own listener, so
 * the two fields below are shared between loadAd and those later callbacks.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.model.RewardVideoAdLoadRunnable;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TapGDTRewardedAdLoadRunnable extends RewardVideoAdLoadRunnable {

    RewardVideoAD rewardVideoAD;

    /**
     * Stays null until onADLoad, so exposure, reward, click, completion and close callbacks that
     * arrive before a successful load are dropped.
     */
    TapGDTRewardVideoInnerAd ad;

    @Override
    protected void loadAd(Context context, final DirichletAdRequest adRequest, final IAdLoadListener<DirichletRewardVideoInnerAd> listener) {
        // Without init the failure is reported at once with code 9999, and no SDK object is
        // created.
        if (!TapGDTManagerHolder.initSuccess.get()) {
            listener.onLoadFail(9999, "gdt sdk not init");
            return;
        }

        if (config.getAdType() == AdType.NativeFeedAd) {
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, config.getNetworkSpaceId(), new NativeADUnifiedListener() {
                @Override
                public void onNoAD(AdError adError) {
                    listener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                }

                @Override
                public void onADLoaded(List<NativeUnifiedADData> list) {
                    // adsCount items are requested but only the first is wrapped; a null or empty
                    // list becomes a load failure with code 9999.
                    if (list != null && !list.isEmpty()) {
                        NativeUnifiedADData ad = list.get(0);
                        listener.onLoadSuccess(Collections.<DirichletRewardVideoInnerAd>singletonList(new TapGDTRewardNativeInnerAd(ad)));
                    } else {
                        listener.onLoadFail(9999, "广告拉取为空");
                    }
                }
            });
            nativeUnifiedAD.loadData(config.getSpaceConfig().getAdsCount());
        } else {
            rewardVideoAD = new RewardVideoAD(context, config.getNetworkSpaceId(), new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    // Wraps the same RewardVideoAD this listener belongs to, so a later show uses
                    // the ad that was just loaded.
                    ad = new TapGDTRewardVideoInnerAd(rewardVideoAD);
                    listener.onLoadSuccess(Collections.<DirichletRewardVideoInnerAd>singletonList(ad));
                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADShow() {

                }

                @Override
                public void onADExpose() {
                    if (ad != null) {
                        ad.getListener().onShow(ad, null);
                    }
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    if (ad != null) {
                        // The reward is always reported as verified, with amount and name taken
                        // from the request rather than from the SDK's map.
                        ad.getListener().onRewardVerify(ad, true, adRequest.rewardAmount, adRequest.rewardName, 0, "");
                    }
                }

                @Override
                public void onADClick() {
                    if (ad != null) {
                        ad.getListener().onClick(ad, null, null);
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (ad != null) {
                        // The SDK gives no duration here, so 0 is passed on.
                        ad.getListener().onVideoComplete(ad, 0);
                    }
                }

                @Override
                public void onADClose() {
                    if (ad != null) {
                        ad.getListener().onClose(ad);
                    }
                }

                @Override
                public void onError(AdError adError) {
                    // Before onADLoad an error fails the load through the load listener; after it,
                    // the error is reported as a render failure on the wrapper instead.
                    if (ad != null) {
                        ad.getListener().onRenderFail(ad, null, adError.getErrorCode(), adError.getErrorMsg());
                    } else{
                        listener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            });
            // The request's extra1 becomes the custom data and userId the user id for server-side
            // reward verification, and both are attached before loadAD is called.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setCustomData(adRequest.extra1)
                    .setUserId(adRequest.userId)
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);
            rewardVideoAD.loadAD();
        }
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_GDT;
    }
}
