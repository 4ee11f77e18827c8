/*
 * Requests express feed ads through NativeExpressAD and turns each returned NativeExpressADView
 * into a TapGDTExpressFeedAd. The anonymous listener keeps a view-to-wrapper map, filled in
 * onADLoaded, so per-view render, exposure, click and close callbacks reach the matching wrapper's
 * listener. Views that are not in the map are ignored. The map and the loadSuccess flag live in
 * the listener, so each loadAd call has its own set.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletExpressFeedInnerAd;
import com.tapsdk.tapad.group.model.ExpressFeedAdLoadRunnable;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TapGDTExpressFeedAdLoadRunnable extends ExpressFeedAdLoadRunnable {
    NativeExpressAD nativeExpressAD;

    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<DirichletExpressFeedInnerAd> adLoadListener) {
        // Loading is refused with code 9999 until the SDK init flag has been set.
        if (TapGDTManagerHolder.initSuccess.get() == false) {
            adLoadListener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
        // Requested pixel sizes are converted to dp and truncated to int for ADSize.
        int expressViewAcceptedWidth = (int) UIUtils.pxToDp(context, request.expressViewAcceptedWidth);
        int expressViewAcceptedHeight = (int) UIUtils.pxToDp(context, request.expressViewAcceptedHeight);
        // A height that comes out as 0 becomes WRAP_CONTENT and a width of 0 becomes MATCH_PARENT,
        // so an unset size lets the SDK size the view.
        if (expressViewAcceptedHeight == 0) {
            expressViewAcceptedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (expressViewAcceptedWidth == 0) {
            expressViewAcceptedWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        nativeExpressAD = new NativeExpressAD(context, new ADSize(expressViewAcceptedWidth, expressViewAcceptedHeight), config.getNetworkSpaceId(), new NativeExpressAD.NativeExpressADListener() {

            // Looked up by every per-view callback; an entry is added for each loaded view and
            // none are removed.
            final ConcurrentHashMap<NativeExpressADView, TapGDTExpressFeedAd> map = new ConcurrentHashMap<>();
            // Set on the first onADLoaded so that a later onNoAD is not reported as a second,
            // failing load result.
            boolean loadSuccess = false;

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                loadSuccess = true;
                List<DirichletExpressFeedInnerAd> feedInnerAdList = new ArrayList<>();
                for (NativeExpressADView adView : list) {
                    // Every wrapper shares the same NativeExpressAD, which is why a render on one
                    // changes the video option for all.
                    TapGDTExpressFeedAd feedAd = new TapGDTExpressFeedAd(nativeExpressAD, adView);
                    map.put(adView, feedAd);
                    feedInnerAdList.add(feedAd);
                }
                adLoadListener.onLoadSuccess(feedInnerAdList);
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Callbacks for views this load did not produce are dropped.
                if (!map.containsKey(adView)) {
                    return;
                }
                TapGDTExpressFeedAd feedAd = map.get(adView);
                if (feedAd == null) {
                    return;
                }
                // Render failure carries code -1 and an empty message because the SDK callback
                // gives no reason.
                feedAd.getListener().onRenderFail(feedAd, adView, -1, "");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView adView) {
                if (!map.containsKey(adView)) {
                    return;
                }
                TapGDTExpressFeedAd feedAd = map.get(adView);
                if (feedAd == null) {
                    return;
                }
                // Width and height are reported as 0 because the callback supplies no measured
                // size.
                feedAd.getListener().onRenderSuccess(feedAd, adView, 0, 0);
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                if (!map.containsKey(adView)) {
                    return;
                }
                TapGDTExpressFeedAd feedAd = map.get(adView);
                if (feedAd == null) {
                    return;
                }
                feedAd.getListener().onShow(feedAd, adView);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (!map.containsKey(adView)) {
                    return;
                }
                TapGDTExpressFeedAd feedAd = map.get(adView);
                if (feedAd == null) {
                    return;
                }
                feedAd.getListener().onClick(feedAd, adView, null);
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                if (!map.containsKey(adView)) {
                    return;
                }
                TapGDTExpressFeedAd feedAd = map.get(adView);
                if (feedAd == null) {
                    return;
                }
                feedAd.getListener().onClose(feedAd);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Before any load success the error fails the load; afterwards the load listener
                // has already been answered, so the error is only logged.
                if (!loadSuccess) {
                    adLoadListener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                } else {
                    Log.i("TapADN", "广告渲染失败，失败原因" + adError.getErrorCode() + "," + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {

            }
        });
        // The number of ads requested comes from the space configuration.
        nativeExpressAD.loadAD(config.getSpaceConfig().getAdsCount());
    }
}
