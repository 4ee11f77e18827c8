/*
 * Public splash ad that forwards every call (show, extra info, listener, expiration, destroy and
 * bidding results) to a DirichletSplashInnerAd. The constructor registers this wrapper with the
 * inner ad as its outer ad.
 */
package com.tapsdk.tapad.group.ads;

import android.view.ViewGroup;

import com.tapsdk.tapad.BaseAd;

import java.util.Map;

public class DirichletSplashAd extends BaseAd<DirichletSplashInnerAd, DirichletSplashAd> {

    private final DirichletSplashInnerAd ad;

    /**
     * Callbacks set through setSplashInteractionListener and handed to the inner ad unchanged.
     */
    public interface AdInteractionListener {

        /**
         * 广告 show 事件
         */
        void onAdShow();

        /**
         * 广告 click 事件
         */
        void onAdClick();

        /**
         * 广告 close 事件
         */
        void onAdClose();

    }

    public DirichletSplashAd(DirichletSplashInnerAd ad) {
        super(ad);
        this.ad = ad;
        this.ad.setOuterAd(this);
    }

    /**
     * The container is passed straight to the inner ad's show.
     */
    public void show(ViewGroup container) {
        ad.show(container);
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    public void setSplashInteractionListener(AdInteractionListener l) {
        ad.setSplashInteractionListener(l);
    }

    public long getExpirationTimestamp() {
        return ad.getExpirationTimestamp();
    }

    public void destroy() {
        ad.destroy();
    }

    /**
     * win and loss pass the bidding outcome unchanged to the inner ad.
     */
    public void win(long winEcpm) {
        ad.win(winEcpm);
    }

    public void loss(long winEcpm, String lossFrom, String lossReason) {
        ad.loss(winEcpm, lossFrom, lossReason);
    }
}
