package com.tapsdk.tapad;

import com.tapsdk.tapad.group.ads.DirichletAd;

import java.util.Map;

/**
 * The public outer ad: it keeps its inner ad and hands these calls on to it.
 */
public abstract class BaseAd<T extends DirichletAd<T, B>, B extends BaseAd<T, B>> {
    protected final T innerAd;

    public BaseAd(T innerAd) {
        this.innerAd = innerAd;
    }

    public void destroy() {
        innerAd.destroy();
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return innerAd.getDirichletExtraInfo();
    }

    public boolean isValid() {
        return innerAd.isValid();
    }

    /** The host's own auction lost: tells the network the winner's price and why. */
    public void loss(long winnerPrice, String lossReason, String winnerMediaId) {
        innerAd.loss(winnerPrice, lossReason, winnerMediaId);
    }

    /** The host's own auction won, at the given second price. */
    public void win(long secondPrice) {
        innerAd.win(secondPrice);
    }
}
