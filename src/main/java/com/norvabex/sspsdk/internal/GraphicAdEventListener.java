package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.unionsdk.QiNativeAd;

/**
 * 原生广告事件回调
 */
public final class GraphicAdEventListener implements QiNativeAd.AdEventListener {
    public final RewardCardView owner;

    public GraphicAdEventListener(RewardCardView owner) {
        this.owner = owner;
    }


    @Override
    public void onAdVideoStatusChanged(int videoStatus, long currentPosition, long duration, String videoUrl, QiNativeAd ad) {

    }

    @Override
    public void onAdClicked(View adView, QiNativeAd ad) {
        AdData config = owner.adData;

        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.view = adView;
        touchEventInfo.touchSource = ClickType.GRAPHIC;
        // The view's rect is sent as clickId along with the view, so the click carries where it
        // happened.
        touchEventInfo.clickId = ViewUtils.getViewRect(adView);
        ClickBean clickBean = new ClickBean(touchEventInfo);
        owner.handleClick(clickBean);
    }

    @Override
    public void onAdButtonClick(View adView, QiNativeAd ad) {
        AdData config = owner.adData;

        // Button clicks build the same ClickBean as body clicks, with the same GRAPHIC source.
        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.view = adView;
        touchEventInfo.touchSource = ClickType.GRAPHIC;
        touchEventInfo.clickId = ViewUtils.getViewRect(adView);
        ClickBean clickBean = new ClickBean(touchEventInfo);
        owner.handleClick(clickBean);
    }

    @Override
    public void onAdStatusChanged(int downloadStatus, QiNativeAd nativeAd) {

    }

    @Override
    public void onAdShow(QiNativeAd ad) {
        AdData config = owner.adData;
        owner.onShow();

    }


}
