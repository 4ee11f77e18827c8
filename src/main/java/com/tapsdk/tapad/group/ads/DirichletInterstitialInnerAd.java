/*
 * Base for interstitial ad implementations. `show` reports the space show to the event listener
 * and then calls the subclass's `innerShow`. The installed `InterstitialListener` passes every
 * event to the base handler first. It forwards show, close and click to the user's listener on the
 * main thread, while render results stay internal.
 */
package com.tapsdk.tapad.group.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tapsdk.tapad.group.AdType;

public abstract class DirichletInterstitialInnerAd extends DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> {
    /**
     * Unlike the banner, there is no destroyed check here, so `show` always reports the space show
     * and calls `innerShow`.
     */
    public void show(Activity activity) {
        getListener().spaceShow(this, activity);
        innerShow(activity);
    }

    protected abstract void innerShow(Activity activity);

    public DirichletInterstitialInnerAd() {
        super(new InterstitialListener());
    }

    @Override
    public final AdType getAdType() {
        return AdType.InterstitialAd;
    }

    /**
     * Each user callback is posted to the main thread after the base handler returns.
     */
    public static final class InterstitialListener extends DirichletAdEventListener<DirichletInterstitialInnerAd, DirichletInterstitialAd> {
        public DirichletInterstitialAd.InterstitialAdInteractionListener interactionListener;
        public final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public final void onShow(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self, View container) {
            super.onShow(self, container);
            if (interactionListener != null) {
                handler.post(() -> interactionListener.onAdShow());
            }
        }

        @Override
        public final void onClose(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self) {
            super.onClose(self);
            if (interactionListener != null) {
                handler.post(() -> interactionListener.onAdClose());
            }
        }

        @Override
        public final void onDestroy(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self) {
            super.onDestroy(self);
        }

        @Override
        public final void onClick(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self, View container, MotionEvent e) {
            super.onClick(self, container, e);
            if (interactionListener != null) {
                handler.post(() -> interactionListener.onAdClick());
            }
        }

        /**
         * Render results go only to the base handler, because the interstitial listener interface
         * has no render callbacks.
         */
        @Override
        public final void onRenderSuccess(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self, View container, float width, float height) {
            super.onRenderSuccess(self, container, width, height);
        }

        @Override
        public final void onRenderFail(DirichletAd<DirichletInterstitialInnerAd, DirichletInterstitialAd> self, View container, int code, String message) {
            super.onRenderFail(self, container, code, message);
        }
    }
}
