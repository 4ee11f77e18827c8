// Stand-in of the AD_TAP ad network SDK (an outside ad service): a splash ad shown as a plain view in the container for SHOW_MILLIS.
package com.tapsdk.tapad;

import standin.PlainAdView;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TapSplashAd extends TapStandInAd {
    public static final long SHOW_MILLIS = 5000L;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdValidShow();

        void onAdClick();

        void onAdSkip();

        void onAdTimeOver();
    }

    private volatile AdInteractionListener listener;

    TapSplashAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        super(context, request, space);
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public long getExpirationTimestamp() {
        return loadTime + EXPIRE_MILLIS;
    }

    public void show(ViewGroup container) {
        if (container == null) {
            return;
        }
        final View[] shown = new View[1];
        final Runnable timeOver = () -> {
            AdInteractionListener l = listener;
            if (l != null) l.onAdTimeOver();
        };
        shown[0] = PlainAdView.create(container.getContext(), title, v -> {
            AdInteractionListener l = listener;
            if (l != null) l.onAdClick();
        }, "Skip", v -> {
            MAIN.removeCallbacks(timeOver);
            PlainAdView.removeFromParent(shown[0]);
            AdInteractionListener l = listener;
            if (l != null) l.onAdSkip();
        });
        int width = request.expressViewAcceptedWidth > 0 ? request.expressViewAcceptedWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = request.expressViewAcceptedHeight > 0 ? request.expressViewAcceptedHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        container.addView(shown[0], new ViewGroup.LayoutParams(width, height));
        AdInteractionListener l = listener;
        if (l != null) {
            l.onAdShow();
            l.onAdValidShow();
        }
        MAIN.postDelayed(timeOver, SHOW_MILLIS);
    }
}
