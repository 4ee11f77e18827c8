/*
 * Loads splash ads for a placement once TapCSJManagerHolder.initSuccess is set. NativeFeedAd
 * configs load feed ads and wrap each one as TapCSJNativeSplashInnerAd for self-rendering. Other
 * configs request a rendered splash sized in dp and report success only when rendering succeeds,
 * using the configured timeout. Each size comes from the request when it is positive. Otherwise it
 * falls back to the screen size, with width and height ordered by config.getScreenType().
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJSplashAdLoadRunnable extends SplashAdLoadRunnable {

    @Override
    protected void loadAd(Context context, DirichletAdRequest adRequest, final IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        // Fails with -1 before any SDK object is created.
        if(!TapCSJManagerHolder.initSuccess.get()){
            listener.onLoadFail(-1, "请初始化sdk");
            return;
        }

        if (config.getAdType() == AdType.NativeFeedAd) {
            DirichletADLogger.d("CSJ Splash 使用 NativeFeed 自渲染开屏: " + config.getNetworkSpaceId());
            loadNativeSplashAd(context, adRequest, listener);
            return;
        }

        DirichletADLogger.d("CSJ Splash 使用 ADN 开屏渲染: " + config.getNetworkSpaceId()
                + ", adType=" + config.getAdType()
                + ", adSpaceType=" + config.getAdSpaceType());

        // Sizes are resolved in pixels here and converted to dp when the slot is built.
        int expressViewWidth = resolveViewWidth(context, adRequest);
        int expressViewHeight = resolveViewHeight(context, adRequest);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdLoadType(config.isAllowCached() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(UIUtils.pxToDp(context, expressViewWidth), UIUtils.pxToDp(context, expressViewHeight))
                .build();

        TTAdManager ttAdManager = TTAdSdk.getAdManager();
        TTAdNative adNative = ttAdManager.createAdNative(context);

        // Makes sure the listener receives at most one outcome among load failure, render success
        // and render failure. Any outcome after the first is dropped.
        AtomicBoolean callbackSent = new AtomicBoolean(false);
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (callbackSent.compareAndSet(false, true)) {
                    listener.onLoadFail(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (callbackSent.compareAndSet(false, true)) {
                    // Success waits for rendering, not loading. The wrapper also keeps the
                    // original request.
                    listener.onLoadSuccess(Collections.singletonList(new TapCSJSplashInnerAd(ad, adRequest)));
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                if (callbackSent.compareAndSet(false, true)) {
                    listener.onLoadFail(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            // A loaded but not yet rendered splash is not reported. The render callbacks decide
            // the result.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }
        }, (int) config.getTimeout());
    }

    private void loadNativeSplashAd(Context context,
                                    DirichletAdRequest adRequest,
                                    final IAdIpc.IAdLoadListener<DirichletSplashInnerAd> listener) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(config.getNetworkSpaceId())
                .setAdCount(config.getSpaceConfig().getAdsCount())
                .setImageAcceptedSize(resolveImageWidth(context, adRequest), resolveImageHeight(context, adRequest))
                .setAdLoadType(config.isAllowCached() ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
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
                List<DirichletSplashInnerAd> ret = new ArrayList<>();
                // A null list is treated as empty and still reported as a success. Entries are not
                // checked for null here.
                if (list != null) {
                    for (TTFeedAd data : list) {
                        ret.add(new TapCSJNativeSplashInnerAd(data));
                    }
                }
                listener.onLoadSuccess(ret);
            }
        });
    }

    /**
     * The request's image width is used when positive, otherwise the view width, and then the
     * screen. For example, an image width of 0 with a view width of 720 gives 720.
     */
    private int resolveImageWidth(Context context, DirichletAdRequest adRequest) {
        if (adRequest.expressImageAcceptedWidth > 0) {
            return adRequest.expressImageAcceptedWidth;
        }
        return resolveViewWidth(context, adRequest);
    }

    private int resolveImageHeight(Context context, DirichletAdRequest adRequest) {
        if (adRequest.expressImageAcceptedHeight > 0) {
            return adRequest.expressImageAcceptedHeight;
        }
        return resolveViewHeight(context, adRequest);
    }

    /**
     * A positive request value wins. Zero or a negative value falls back to the screen dimension.
     */
    private int resolveViewWidth(Context context, DirichletAdRequest adRequest) {
        if (adRequest.expressViewAcceptedWidth > 0) {
            return adRequest.expressViewAcceptedWidth;
        }
        return resolveScreenDimension(context, true);
    }

    private int resolveViewHeight(Context context, DirichletAdRequest adRequest) {
        if (adRequest.expressViewAcceptedHeight > 0) {
            return adRequest.expressViewAcceptedHeight;
        }
        return resolveScreenDimension(context, false);
    }

    /**
     * With a 1080x2400 screen, type 1 gives a width of 2400 and a height of 1080, and type 2 gives
     * a width of 1080 and a height of 2400. Any other type returns the raw screen values.
     */
    private int resolveScreenDimension(Context context, boolean width) {
        int screenWidth = UIUtils.getScreenWidthInPx(context);
        int screenHeight = UIUtils.getScreenHeightInPx(context);
        if (config.getScreenType() == 1) {
            return width ? Math.max(screenWidth, screenHeight) : Math.min(screenWidth, screenHeight);
        }
        if (config.getScreenType() == 2) {
            return width ? Math.min(screenWidth, screenHeight) : Math.max(screenWidth, screenHeight);
        }
        return width ? screenWidth : screenHeight;
    }
}
