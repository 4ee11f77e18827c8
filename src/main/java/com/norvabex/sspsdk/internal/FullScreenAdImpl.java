/*
 * Wraps a QiAd as an IQyFullScreenAd. Showing and destroying go to the QiAd, while extras and
 * win/loss reports go to the AdData. The constructor installs a FullScreenAdImplListener on the
 * QiAd so its callbacks reach this object; interactionListener holds the caller's listener, which
 * is set later.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.unionsdk.QiAd;

import java.util.Map;

public final class FullScreenAdImpl implements IQyFullScreenAd {
    public QiAd qiAd;
    public AdInteractionListener interactionListener;
    public final AdData adSlot;

    public FullScreenAdImpl(final AdData adData, final QiAd qiAd) {
        adSlot = adData;
        this.qiAd = qiAd;
        // qiAd must be non-null here, and the listener is installed before any show.
        qiAd.setInteractionListener(new FullScreenAdImplListener(this));
    }

    @Override
    public final void setAdInteractionListener(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public final void showAd(Activity activity) {
        // Requires qiAd, which destroy sets to null.
        qiAd.show(activity);
    }

    @Override
    public final void destroy() {
        if (qiAd != null){
            qiAd.destroy();
            qiAd = null;
        }
    }

    @Override
    public final boolean isValid() {
        // Ads from source 5 stay valid while expireTime is at or after the current time; other
        // sources ask the QiAd.
        if (adSlot.adSource == 5) {
            return qiAd != null && adSlot.expireTime >= System.currentTimeMillis();
        } else {
            return qiAd != null && qiAd.isValid();
        }
    }

    @Override
    public final Map getAdExtra() {
        return adSlot.getExtraMap();
    }

    @Override
    public final void win(Map map) {
        adSlot.reportWin(map);
    }

    @Override
    public final void loss(Map map) {
        adSlot.reportLoss(map);
        // A loss also reports the related ads with code 0.
        AdEventTracker.getInstance().reportRelatedAds(0, adSlot);
    }
}
