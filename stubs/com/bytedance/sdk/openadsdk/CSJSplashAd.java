// Stand-in of the CSJ ad network SDK (an outside ad service): a splash shown as a plain view in the container for SHOW_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.PlainAdView;

public class CSJSplashAd extends CSJStandInAd {
    public static final long SHOW_MILLIS = 5000L;
    public static final int CLOSE_SKIP = 1;
    public static final int CLOSE_TIME_OVER = 2;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private volatile SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        super(context, slot, code, title);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void showSplashView(ViewGroup container) {
        if (container == null) {
            return;
        }
        final View[] shown = new View[1];
        final Runnable timeOver = () -> close(shown[0], CLOSE_TIME_OVER);
        shown[0] = PlainAdView.create(container.getContext(), title, v -> {
            SplashAdListener l = listener;
            if (l != null) l.onSplashAdClick(this);
        }, "Skip", v -> {
            MAIN.removeCallbacks(timeOver);
            close(shown[0], CLOSE_SKIP);
        });
        container.addView(shown[0], new ViewGroup.LayoutParams(px(slot.expressViewAcceptedWidth), px(slot.expressViewAcceptedHeight)));
        SplashAdListener l = listener;
        if (l != null) l.onSplashAdShow(this);
        MAIN.postDelayed(timeOver, SHOW_MILLIS);
    }

    private void close(View view, int closeType) {
        PlainAdView.removeFromParent(view);
        SplashAdListener l = listener;
        if (l != null) l.onSplashAdClose(this, closeType);
    }
}
