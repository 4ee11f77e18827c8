/*
 * Loads a single banner through UnifiedBannerView and reports the result to the mediation load
 * listener. The anonymous SDK listener and the loadAd body share the bannerView and ad fields.
 * bannerView is assigned before loadAD runs, so onADReceive can wrap it. ad exists only after
 * onADReceive, so exposure, close and click callbacks arriving earlier are dropped.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.DirichletAdRequest;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;
import com.tapsdk.tapad.group.model.BannerAdLoadRunnable;

import java.util.Collections;

public class TapGDTBannerLoadRunnable extends BannerAdLoadRunnable {
    UnifiedBannerView bannerView;
    TapGDTBannerInnerAd ad;

    @Override
    protected void loadAd(Context context, DirichletAdRequest request, IAdIpc.IAdLoadListener<DirichletBannerInnerAd> adLoadListener) {
        // Loading is refused with code 9999 until the SDK init flag has been set.
        if (TapGDTManagerHolder.initSuccess.get() == false) {
            adLoadListener.onLoadFail(9999, "gdt sdk not init");
            return;
        }
        // The banner view needs an Activity; any other Context fails the load immediately.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            adLoadListener.onLoadFail(9999, "context 上下文错误，请传入 activity");
            return;
        }
        bannerView = new UnifiedBannerView(activity, config.getNetworkSpaceId(), new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // SDK error code and message are passed through unchanged.
                adLoadListener.onLoadFail(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                ad = new TapGDTBannerInnerAd(bannerView);
                // The SDK delivers at most one banner per view here, so success always carries a
                // one-element list.
                adLoadListener.onLoadSuccess(Collections.singletonList(ad));
            }

            @Override
            public void onADExposure() {
                // Null until onADReceive, so an exposure reported before receive is ignored.
                if (ad != null) {
                    ad.getListener().onShow(ad, bannerView);
                }
            }

            @Override
            public void onADClosed() {
                if (ad != null) {
                    ad.getListener().onClose(ad);
                }
            }

            @Override
            public void onADClicked() {
                if (ad != null) {
                    ad.getListener().onClick(ad, null, null);
                }
            }

            @Override
            public void onADLeftApplication() {
            }
        });
        // A width or height of -1 or 0 counts as not set; the values go straight into
        // LayoutParams, which take pixels. Width 600 with height 0 gives 600 x WRAP_CONTENT; no
        // usable width gives MATCH_PARENT x WRAP_CONTENT whatever the height.
        if (request.expressViewAcceptedWidth != -1 && request.expressViewAcceptedWidth != 0) {
            if (request.expressViewAcceptedHeight != -1 && request.expressViewAcceptedHeight != 0) {
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(request.expressViewAcceptedWidth, request.expressViewAcceptedHeight));
            } else {
                bannerView.setLayoutParams(new FrameLayout.LayoutParams(request.expressViewAcceptedWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The refresh interval is set to 0 before loading; the SDK call fixes what that value
        // means.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }
}
