/*
 * Public banner wrapper around a DirichletBannerInnerAd: bidding, validity, showing and teardown
 * calls pass straight to the inner ad, which the constructor links back to this wrapper.
 * getBannerView builds the displayable view lazily and reports through the inner ad's listener.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tapsdk.tapad.BaseAd;
import com.tapsdk.tapad.DimenUtils;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.views.DirichletAdView;

import java.util.Map;

public class DirichletBannerAd extends BaseAd<DirichletBannerInnerAd, DirichletBannerAd> {

    private final DirichletBannerInnerAd ad;

    public DirichletBannerAd(DirichletBannerInnerAd ad) {
        super(ad);
        this.ad = ad;
        ad.setOuterAd(this);
    }

    @Override
    public void destroy() {
        ad.destroy();
    }

    @Override
    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    @Override
    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    public void loss(long winnerPrice, String lossReason, String winnerMediaId) {
        ad.loss(winnerPrice, lossReason, winnerMediaId);
    }

    public void show(Activity activity, int width, int height) {
        ad.show(activity, width, height);
    }

    @Override
    public void win(long secondPrice) {
        ad.win(secondPrice);
    }

    public View getBannerView() {

        // A destroyed ad yields null without notifying the listener.
        if (ad.destroyed.get()) {
            return null;
        }
        View bannerView = ad.trackInternalBannerView(ad.getInternalBannerView());
        // spaceGetView is told even when the view is null; a null view then also raises
        // onRenderFail with code -1.
        ad.getListener().spaceGetView(ad, bannerView);

        if (bannerView == null) {
            ad.getListener().onRenderFail(ad, null, -1, "banner view 为空");
            return null;
        }

        Context context = bannerView.getContext();
        // Without a context the raw network view is returned unwrapped and no wrapper is cached.
        if (context == null) return bannerView;

        // The DirichletAdView wrapper is created once per inner ad under its lock, so repeated
        // calls return the same view. AD_IQY banners also get an explicit size from the request,
        // with a negative width replaced by the screen width.
        if (ad.adView == null) {
            synchronized (ad) {
                if (ad.adView == null) {
                    ad.adView = new DirichletAdView(context);
                    if (ad.getConfig().networkType != AdNetworkType.AD_IQY){
                        ad.adView.setAdContent(bannerView, "banner", ad.getConfig().networkType);
                    } else {
                        int adWidth = ad.getAdSlot().expressViewAcceptedWidth;
                        int adHeight = ad.getAdSlot().expressViewAcceptedHeight;
                        if (adWidth < 0) {
                            adWidth = DimenUtils.screenWidth;
                        }
                        ad.adView.setAdContent(bannerView, "banner", ad.getConfig().networkType, adWidth, adHeight );
                    }
                }
            }
        }

        return ad.adView;
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        if (ad.destroyed.get()) return;

        // The listener is stored only when the inner ad's listener is a BannerAdListener;
        // otherwise, or after destroy, the call does nothing.
        if (ad.getListener() instanceof DirichletBannerInnerAd.BannerAdListener) {
            ((DirichletBannerInnerAd.BannerAdListener) ad.getListener()).listener = listener;
        }
    }

    public interface BannerInteractionListener {

        void onAdClick();

        void onAdShow();

        void onAdClose();
    }
}
