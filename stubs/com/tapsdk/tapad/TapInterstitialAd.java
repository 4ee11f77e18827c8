// Stand-in of the AD_TAP ad network SDK (an outside ad service): an interstitial ad shown as a plain view over the activity.
package com.tapsdk.tapad;

import standin.PlainAdView;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class TapInterstitialAd extends TapStandInAd {

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClick();

        void onAdClose();

        void onAdError();
    }

    private volatile InterstitialAdInteractionListener listener;

    TapInterstitialAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        super(context, request, space);
    }

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        InterstitialAdInteractionListener l = listener;
        if (activity == null) {
            if (l != null) l.onAdError();
            return;
        }
        final View[] shown = new View[1];
        shown[0] = PlainAdView.create(activity, title, v -> {
            InterstitialAdInteractionListener c = listener;
            if (c != null) c.onAdClick();
        }, "Close", v -> {
            PlainAdView.removeFromParent(shown[0]);
            InterstitialAdInteractionListener c = listener;
            if (c != null) c.onAdClose();
        });
        if (!PlainAdView.overlay(activity, shown[0])) {
            if (l != null) l.onAdError();
            return;
        }
        if (l != null) {
            l.onAdShow();
            l.onAdValidShow();
        }
    }
}
