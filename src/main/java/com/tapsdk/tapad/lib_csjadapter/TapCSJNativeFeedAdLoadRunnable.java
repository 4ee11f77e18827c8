/*
 * Loads CSJ feed ads for a native-feed slot and hands them to the load listener, each wrapped in
 * TapCSJNativeFeedInnerAd. It fails at once with 9999 when TapCSJManagerHolder has not completed
 * initialisation. Otherwise it builds an AdSlot from the space config and the request's image
 * size, and passes SDK errors on unchanged.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletNativeFeedInnerAd;
import com.tapsdk.tapad.group.model.NativeFeedAdLoadRunnable;

import java.util.ArrayList;
import java.util.List;

public class TapCSJNativeFeedAdLoadRunnable extends NativeFeedAdLoadRunnable {
    @Override
    protected void loadAd(Context activity, final DirichletAdRequest dirichletAdRequest, final IAdIpc.IAdLoadListener<DirichletNativeFeedInnerAd> loadListener) {
        // Checked on every load, so a request made before TTAdSdk.start succeeds never reaches the
        // SDK.
        if (!TapCSJManagerHolder.initSuccess.get()) {
            loadListener.onLoadFail(9999, "请初始化SDK");
            return;
        }
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdCount(config.getSpaceConfig().getAdsCount())
                .setImageAcceptedSize(dirichletAdRequest.expressImageAcceptedWidth, dirichletAdRequest.expressImageAcceptedHeight)
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .build();
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(slot, new TTAdNative.FeedAdListener() {

            @Override
            public void onError(int code, String message) {
                loadListener.onLoadFail(code, message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                List<DirichletNativeFeedInnerAd> ads = new ArrayList<>();
                // One wrapper per returned ad, kept in SDK order; an empty list still reports
                // success with an empty list.
                for (final TTFeedAd feedAd : list) {
                    ads.add(new TapCSJNativeFeedInnerAd(feedAd));
                }
                loadListener.onLoadSuccess(ads);
            }
        });
    }
}
