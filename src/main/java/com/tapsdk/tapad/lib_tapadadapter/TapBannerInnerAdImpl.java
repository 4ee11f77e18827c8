/*
 * Wraps a TapBannerAd as a DirichletBannerInnerAd. The constructor forwards valid-show, click and
 * close events to the group listener and ignores the raw onAdShow. Show, view, bid-notification
 * and validity calls read bannerAd into a local and return early if it is null or
 * isBannerDestroyed reports true. destroy delegates teardown to destroyBannerAd with a callback
 * that clears the field and disposes the ad.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.view.View;

import com.tapsdk.tapad.BidNotifyParams;
import com.tapsdk.tapad.TapBannerAd;
import com.tapsdk.tapad.group.ads.DirichletBannerInnerAd;

import java.util.Collections;
import java.util.Map;

/**
 * Banner 广告适配
 *
 */
public class TapBannerInnerAdImpl extends DirichletBannerInnerAd {

    /**
     * Cleared inside the destroyBannerAd callback. Each method reads it once into a local, so the
     * value it checks is the value it uses.
     */
    public TapBannerAd bannerAd;


    public TapBannerInnerAdImpl(TapBannerAd ad) {
        this.bannerAd = ad;
        ad.setBannerInteractionListener(new TapBannerAd.BannerInteractionListener() {
            @Override
            public final void onAdShow() {
            }

            @Override
            public final void onAdValidShow() {
                // Only the valid-show event reaches onShow; the raw onAdShow above reports
                // nothing. No view is passed.
                getListener().onShow(TapBannerInnerAdImpl.this, null);
            }

            @Override
            public final void onAdClick() {
                getListener().onClick(TapBannerInnerAdImpl.this, null, null);
            }

            @Override
            public final void onAdClose() {
                getListener().onClose(TapBannerInnerAdImpl.this);
            }
        });
    }

    @Override
    public final void innerShow(Activity activity, int width, int height) {
        TapBannerAd ad = this.bannerAd;
        if (ad == null || isBannerDestroyed()) return;

        getListener().codebitShow(this, activity);
        ad.show(activity, width, height);
    }

    @Override
    public final View getInternalBannerView() {
        TapBannerAd ad = this.bannerAd;

        if (ad == null || isBannerDestroyed()) return null;

        View view = ad.getBannerView();
        // codebitGetView sees the raw SDK view, possibly null. The caller receives whatever
        // trackInternalBannerView returns for it.
        getListener().codebitGetView(this, view);
        return trackInternalBannerView(view);
    }

    @Override
    public final void innerLoss(long price, String firstPriceName, String type) {
        TapBannerAd ad = bannerAd;
        if (ad == null || isBannerDestroyed()) {
            return;
        }
        // The type argument becomes the loss reason in lossParams; firstPriceName is dropped.
        ad.sendLossNotification(BidNotifyParams.lossParams(price, type));
    }

    @Override
    public final void innerWin(long price, long ecpmPercent, String currency) {
        TapBannerAd ad = bannerAd;
        if (ad == null || isBannerDestroyed()) {
            return;
        }
        // Only price and ecpmPercent reach winParams; currency is not forwarded.
        ad.sendWinNotification(BidNotifyParams.winParams(price, ecpmPercent));
    }

    @Override
    public final boolean isValid() {
        TapBannerAd ad = this.bannerAd;
        return !isBannerDestroyed() && ad != null && ad.isValid();
    }

    @Override
    public final void destroy() {
        TapBannerAd ad = this.bannerAd;
        // The ad is captured before the field is cleared, so the callback can still dispose it
        // after bannerAd is set to null. Whether and when the callback runs is decided by
        // destroyBannerAd.
        destroyBannerAd(() -> {
            bannerAd = null;
            if (ad != null) ad.dispose();
        });
    }

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        TapBannerAd ad = bannerAd;
        // After destroy this returns an empty immutable map, and getRtbPrice returns 0.
        return ad != null ? ad.getMediaExtraInfo() : Collections.emptyMap();
    }

    @Override
    public final long getRtbPrice() {
        TapBannerAd ad = this.bannerAd;
        return ad != null ? ad.getPrice() : 0;
    }

}
