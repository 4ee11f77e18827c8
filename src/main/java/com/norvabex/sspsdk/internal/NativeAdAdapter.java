package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.unionsdk.QiNativeAd;

import java.util.ArrayList;
import java.util.Map;

/**
 * A banner built from a union (ADN) native ad: the ad's image in a banner view whose show and
 * clicks the union ad reports through BannerAdEventListener.
 */
public final class NativeAdAdapter implements IQyBanner {
    public final AdData ad;
    public final QiNativeAd nativeAd;
    public final QyAdSlot slot;
    /** Null when the view could not be built. */
    public AdBannerView bannerView;
    public IQyBanner.IAdInteractionListener listener;

    public NativeAdAdapter(Context context, AdData ad, QiNativeAd nativeAd, QyAdSlot slot) {
        this.ad = ad;
        this.nativeAd = nativeAd;
        this.slot = slot;
        if (StringUtils.isEmpty(ad.creativeUrl)) {
            return;
        }
        bannerView = new AdBannerView(context);
        bannerView.adData = ad;
        bannerView.bannerStyle = slot.getQyBannerStyle();
        bannerView.imageUrl = ad.creativeUrl;
        bannerView.initImageView();
        bannerView.addView(bannerView.imageView, new ViewGroup.LayoutParams(-1, -1));
        ArrayList<View> clickViews = new ArrayList<>(1);
        clickViews.add(bannerView.imageView);
        nativeAd.registerViewForInteraction(bannerView, clickViews, new ArrayList(), null,
                new BannerAdEventListener(this));
    }

    @Override
    public final Map getAdExtra() {
        return ad.getAdExtra();
    }

    @Override
    public final QyBannerStyle getQyBannerStyle() {
        return slot.getQyBannerStyle();
    }

    @Override
    public final String getRenderType() {
        return "image";
    }

    @Override
    public final View getBannerView() {
        return bannerView;
    }

    @Override
    public final void setBannerInteractionListener(IQyBanner.IAdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void destroy() {
        nativeAd.destroy();
    }
}
