/*
 * Public wrapper for an interstitial ad. Every call delegates to the inner ad, and the constructor
 * links the inner ad back to this wrapper. User events arrive through
 * `InterstitialAdInteractionListener`, which is stored on the inner ad's event listener.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;

import com.tapsdk.tapad.BaseAd;

import java.util.Map;

public class DirichletInterstitialAd extends BaseAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> {
    DirichletInterstitialInnerAd ad;

    public DirichletInterstitialAd(DirichletInterstitialInnerAd ad) {
        super(ad);
        this.ad = ad;
        ad.setOuterAd(this);
    }

    /**
     * The listener is stored only if the inner listener is an `InterstitialListener`; otherwise it
     * is silently dropped.
     */
    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> inner = this.ad;
        if (inner.getListener() instanceof DirichletInterstitialInnerAd.InterstitialListener) {
            ((DirichletInterstitialInnerAd.InterstitialListener)inner.getListener()).interactionListener = listener;
        }
    }

    /**
     * The inner `show` reports the space show first and then runs the network-specific display.
     */
    public void show(Activity activity) {
        ad.show(activity);
    }

    public boolean isValid() {
        return ad.isValid();
    }

    public Map<String, Object> getDirichletExtraInfo() {
        return ad.getDirichletExtraInfo();
    }

    public void win(long price) {
        ad.win(price);
    }

    public void loss(long price, String loseReason, String adnId) {
        ad.loss(price, loseReason, adnId);
    }

    public void destroy() {
        ad.destroy();
    }

    /**
     * Callbacks are posted to the main thread by `InterstitialListener`.
     */
    public interface InterstitialAdInteractionListener {
        /**
         * 插屏广告展示
         */
        void onAdShow();

        /**
         * 插屏广告点击
         */
        void onAdClick();

        /**
         * 插屏广告关闭
         */
        void onAdClose();
    }
}
