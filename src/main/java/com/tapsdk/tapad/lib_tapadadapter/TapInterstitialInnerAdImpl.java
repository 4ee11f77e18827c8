/*
 * Adapts a TapInterstitialAd to DirichletInterstitialInnerAd. The constructor routes the SDK's
 * valid-show, click, close and error callbacks to the group listener. innerShow notifies
 * codebitShow and then shows the ad on the given Activity. Bidding, validity, price and extra info
 * delegate to the final interstitialAd field.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;

import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.TapInterstitialAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;

import java.util.Map;

/**
 * 插屏广告适配
 *
 */
public class TapInterstitialInnerAdImpl extends DirichletInterstitialInnerAd {

    public final TapInterstitialAd interstitialAd;

    public TapInterstitialInnerAdImpl(TapInterstitialAd ad) {
        this.interstitialAd = ad;
        ad.setInteractionListener(new TapInterstitialAd.InterstitialAdInteractionListener() {
            @Override
            public final void onAdShow() {

            }

            @Override
            public final void onAdValidShow() {
                // Only the valid-show event reaches onShow, with no view; the raw onAdShow reports
                // nothing.
                getListener().onShow(TapInterstitialInnerAdImpl.this, null);
            }

            @Override
            public final void onAdClick() {
                getListener().onClick(TapInterstitialInnerAdImpl.this, null, null);
            }

            @Override
            public final void onAdClose() {
                getListener().onClose(TapInterstitialInnerAdImpl.this);
            }

            @Override
            public final void onAdError() {
                // SDK errors carry no detail, so they surface as a render failure with code -1, an
                // empty message and no view.
                getListener().onRenderFail(TapInterstitialInnerAdImpl.this, null, -1, "");
            }
        });
    }

    @Override
    public final void innerShow(Activity activity) {
        // codebitShow is called before the SDK show, so it runs even if showing then fails.
        getListener().codebitShow(this, activity);
        interstitialAd.show(activity);
    }

    @Override
    public final void innerLoss(long price, String firstPriceName, String type) {
        // The type argument becomes the loss reason in lossParams; firstPriceName is dropped.
        interstitialAd.sendLossNotification(BidNotifyParams.lossParams(price, type));
    }

    @Override
    public final void innerWin(long price, long ecpmPercent, String currency) {
        // currency is not forwarded; only price and ecpmPercent reach winParams.
        interstitialAd.sendWinNotification(BidNotifyParams.winParams(price, ecpmPercent));
    }

    @Override
    public final boolean isValid() {
        return interstitialAd.isValid();
    }

    @Override
    public final void destroy() {
        // Base teardown runs first, then the SDK ad is disposed. The final field keeps its
        // reference afterwards.
        super.destroy();
        interstitialAd.dispose();
    }

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return interstitialAd.getMediaExtraInfo();
    }

    @Override
    public final long getRtbPrice() {
        return interstitialAd.getPrice();
    }
}
