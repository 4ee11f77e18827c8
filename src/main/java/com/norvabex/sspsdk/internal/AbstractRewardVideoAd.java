/*
 * Base class for reward video ads that pairs an ad slot with its AdData. The ad id, the extras and
 * the bid outcome are all read from or written to that AdData, and the interaction listener is
 * only stored here.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractRewardVideoAd implements IQyRewardVideoAd {

    public final QyAdSlot slot;
    public final AdData ad;
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public IAdInteractionListener listener;

    public AbstractRewardVideoAd(QyAdSlot slot, AdData ad) {
        this.ad = ad;
        this.slot = slot;
    }

    @Override
    public final int getAdId() {
        return ad.id;
    }

    @Override
    public final Map getAdExtra() {
        // Logs the extras under the ad id before returning them, so each read leaves a trace.
        DefaultInstanceHolder.instance.log(ad.id, "getAdExtra():", ad.getExtras());
        return ad.getExtras();
    }

    @Override
    public final void loss(Map extra) {
        // Records the loss details on the ad first, then reports its related ads to the tracker
        // with code 0.
        ad.updateLossInfo(extra);

        AdEventTracker.getInstance().reportRelatedAds(0, ad);
    }

    @Override
    public final void win(Map extra) {
        // Winning only records the info; unlike loss, nothing is reported.
        ad.setWinInfo(extra);
    }

    @Override
    public final void setRewardVideoAdInteractionListener(IAdInteractionListener callback) {
        listener = callback;
    }
}
