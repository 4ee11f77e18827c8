/*
 * Loads express banner ads for the configured ad space and returns them as TapCSJBannerInnerAd
 * wrappers through the load listener. loadAd fails at once unless TapCSJManagerHolder reports a
 * successful init. It then converts the requested pixel size to dp for the AdSlot and asks the CSJ
 * SDK for banner express ads. Each returned ad gets a dislike callback that removes its view
 * before it is wrapped.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.model.BannerAdLoadRunnable;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TapCSJBannerLoadRunnable extends BannerAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletBannerInnerAd> listener) {
        if (!TapCSJManagerHolder.initSuccess.get()) {
            // Error code 9999 is used for local failures. The same code is used for a null ad
            // list.
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        // The request sizes are in pixels and the AdSlot takes dp. A width of 0 falls back to the
        // full screen width in dp, while a height of 0 is passed through unchanged.
        int expressViewAcceptedWidth = (int) UIUtils.pxToDp(context, adRequest.expressViewAcceptedWidth);
        int expressViewAcceptedHeight = (int) UIUtils.pxToDp(context, adRequest.expressViewAcceptedHeight);
        if (expressViewAcceptedWidth == 0) expressViewAcceptedWidth = (int) UIUtils.getScreenWidthDp(context);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setExpressViewAcceptedSize(expressViewAcceptedWidth, expressViewAcceptedHeight)
                .setSupportDeepLink(true)
                .setAdCount(config.getSpaceConfig().getAdsCount())
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .build();

        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onLoadFail(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                List<DirichletBannerInnerAd> innerAdList = new ArrayList<>();
                // Only a null list is a failure. An empty list is reported as a success with an
                // empty list.
                if (list == null) {
                    listener.onLoadFail(9999, "Banner广告返回为空");
                    return;
                }
                for (TTNativeExpressAd ad : list) {
                    // bindDislike runs before the wrapper is built. For an Activity context, the
                    // wrapper's constructor then sets its own dislike callback on the same ad.
                    bindDislike(context, ad);
                    innerAdList.add(new TapCSJBannerInnerAd(ad, context));
                }
                listener.onLoadSuccess(innerAdList);
            }
        });
    }

    private void bindDislike(Context context, TTNativeExpressAd ad) {
        // The context is cast to Activity without a check, so this requires the load to be started
        // from an Activity.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // On dislike the express view is removed from its parent. A missing or
                // non-ViewGroup parent throws, and that exception is ignored.
                try {
                    View expressView = ad.getExpressAdView();
                    ((ViewGroup) expressView.getParent()).removeView(expressView);
                } catch (Exception ignore) {}
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }

        });
    }

}
