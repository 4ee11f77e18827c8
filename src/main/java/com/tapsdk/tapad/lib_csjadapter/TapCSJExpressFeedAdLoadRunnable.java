/*
 * Loads express feed ads for the configured ad space and returns each one as a TapCSJExpressFeedAd
 * through the load listener. The load fails at once unless TapCSJManagerHolder reports a
 * successful init. The requested pixel size is converted to dp and used as both the express size
 * and the image size of the AdSlot. Each returned ad gets a dislike callback that detaches its
 * view before it is wrapped.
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
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.model.ExpressFeedAdLoadRunnable;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TapCSJExpressFeedAdLoadRunnable extends ExpressFeedAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, IAdIpc.IAdLoadListener<DirichletExpressFeedInnerAd> listener) {
        if(!TapCSJManagerHolder.initSuccess.get()){
            // Error code 9999 signals that the SDK was not initialized, and no request is made.
            listener.onLoadFail(9999, "请初始化SDK");
            return;
        }

        // Pixels are converted to dp for the SDK. A zero width becomes the screen width in dp, and
        // a zero height stays zero.
        int expressViewAcceptedWidth = (int) UIUtils.pxToDp(context, adRequest.expressViewAcceptedWidth);
        int expressViewAcceptedHeight = (int) UIUtils.pxToDp(context, adRequest.expressViewAcceptedHeight);
        if(expressViewAcceptedWidth == 0) expressViewAcceptedWidth = (int) UIUtils.getScreenWidthDp(context);

        //创建广告请求参数AdSlot,用于请求广告时使用
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdCount(config.getSpaceConfig().getAdsCount())
                .setExpressViewAcceptedSize(expressViewAcceptedWidth, expressViewAcceptedHeight)
                .setImageAcceptedSize(expressViewAcceptedWidth, expressViewAcceptedHeight)
                .setAdLoadType(config.getSpaceConfig().isPreLoad() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .build();
        //使用专属模板渲染api, 设置参数并发起请求
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        // The SDK reports failures through onError, which is forwarded with its own code and
        // message.
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onLoadFail(code, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                List<DirichletExpressFeedInnerAd> innerAdList = new ArrayList<>();
                // Every SDK ad is wrapped one to one, so the success list has the same length and
                // order as the SDK list.
                for (TTNativeExpressAd ad : list) {
                    bindDislike(context, ad);
                    innerAdList.add(new TapCSJExpressFeedAd(ad));
                }
                listener.onLoadSuccess(innerAdList);
            }
        });
    }

    private void bindDislike(Context context, TTNativeExpressAd ad) {
        // The unchecked Activity cast means the context passed to loadAd must be an Activity.
        ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Dislike removes the rendered view from its container. Exceptions, such as when
                // there is no parent yet, are ignored.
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
