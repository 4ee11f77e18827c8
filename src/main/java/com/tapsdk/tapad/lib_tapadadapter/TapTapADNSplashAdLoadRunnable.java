/*
 * Loads a splash ad for a request through one of two paths, picked by the config's ad type. For
 * the native feed type it runs a feed load whose results are wrapped as splash ads; any other type
 * uses the SDK's splash load. Both paths build the same request. The space id is parsed from the
 * config, and the mina id and query are copied from the request. The accepted express size comes
 * from the request, or from the screen size when the request gives none. Results reach the
 * caller's listener through NativeFeedAdListener or SplashLoadListener.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc.IAdLoadListener;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.group.model.SplashAdLoadRunnable;
import com.tapsdk.tapad.group.utils.UIUtils;

public class TapTapADNSplashAdLoadRunnable extends SplashAdLoadRunnable {
    /**
     * Long.parseLong throws NumberFormatException if the network space id is not a decimal long,
     * and it does so before any listener callback fires.
     */
    private void loadNativeSplashAd(Context context, TapAdNative tapAdNative, DirichletAdRequest dirichletAdRequest, IAdLoadListener<DirichletSplashInnerAd> iAdLoadListener) {
        tapAdNative.loadFeedAd(
                new AdRequest.Builder()
                        .withSpaceId(
                                Long.parseLong(config.getNetworkSpaceId())
                        )
                        .withMinaId(
                                dirichletAdRequest.minaId
                        )
                        .withQuery(dirichletAdRequest.query)
                        .withExpressViewAcceptedSize(
                                resolveViewWidth(context, dirichletAdRequest),
                                resolveViewHeight(context, dirichletAdRequest)
                        )
                        .build(),
                new NativeFeedAdListener(context, iAdLoadListener)
        );
    }

    /**
     * Screen type 1 takes the longer screen side as the width, and type 2 takes the shorter side.
     * For example, a 1080x2340 screen gives width 2340 and height 1080 under type 1, and width
     * 1080 and height 2340 under type 2. Any other type returns the raw measured values.
     */
    private int resolveScreenDimension(Context context, boolean isWidth) {
        int screenWidth = UIUtils.getScreenWidthInPx(context);
        int screenHeight = UIUtils.getScreenHeightInPx(context);
        if (config.getScreenType() == 1) {
            return isWidth ? Math.max(screenWidth, screenHeight) : Math.min(screenWidth, screenHeight);
        } else if (config.getScreenType() == 2) {
            return isWidth ? Math.min(screenWidth, screenHeight) : Math.max(screenWidth, screenHeight);
        } else {
            return isWidth ? screenWidth : screenHeight;
        }
    }

    private int resolveViewHeight(Context context, DirichletAdRequest dirichletAdRequest) {
        int viewHeight;
        // Only a positive requested height is used; zero or a negative value falls back to the
        // screen dimension.
        if (dirichletAdRequest.expressViewAcceptedHeight > 0) {
            viewHeight = dirichletAdRequest.expressViewAcceptedHeight;
        } else {
            viewHeight = resolveScreenDimension(context, false);
        }
        return viewHeight;
    }

    private int resolveViewWidth(Context context, DirichletAdRequest dirichletAdRequest) {
        int viewWidth;
        // The same rule applies to width: a value that is not positive falls back to the screen.
        if (dirichletAdRequest.expressViewAcceptedWidth > 0) {
            viewWidth = dirichletAdRequest.expressViewAcceptedWidth;
        } else {
            viewWidth = resolveScreenDimension(context, true);
        }
        return viewWidth;
    }

    @Override
    public void loadAd(final Context context, DirichletAdRequest dirichletAdRequest, final IAdLoadListener<DirichletSplashInnerAd> iAdLoadListener) {
        // When no native instance is available, failure code 9999 is reported and the method
        // returns without starting any load.
        TapAdNative tapAdNative = TapTapADNManagerHolder.getOrCreateAdNative(context);

        if (tapAdNative == null) {
            iAdLoadListener.onLoadFail(9999, "tapAdNative is null");
            return;
        }

        if (config.getAdType() == AdType.NativeFeedAd) { // 信息流广告类型直接走feed转开屏流程
            loadNativeSplashAd(context, tapAdNative, dirichletAdRequest, iAdLoadListener);
        } else {
            // Here the size is resolved the same way as on the feed path, but results go through
            // SplashLoadListener instead of the feed wrapper.
            tapAdNative.loadSplashAd(
                    new AdRequest.Builder()
                            .withSpaceId(Long.parseLong(config.getNetworkSpaceId()))
                            .withMinaId(dirichletAdRequest.minaId)
                            .withQuery(dirichletAdRequest.query)
                            .withExpressViewAcceptedSize(
                                    resolveViewWidth(context, dirichletAdRequest),
                                    resolveViewHeight(context, dirichletAdRequest)
                            )
                            .build(),
                    new SplashLoadListener(iAdLoadListener)
            );
        }
    }
}
