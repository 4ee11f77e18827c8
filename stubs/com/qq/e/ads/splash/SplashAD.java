// Stand-in of the GDT ad network SDK (an outside ad service): a splash shown as a plain view in the container for SHOW_MILLIS.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.LoadedAd;

import java.util.Collections;
import java.util.Map;

import standin.PlainAdView;

public class SplashAD {
    public static final long SHOW_MILLIS = 5000L;

    private final String posId;
    private final SplashADListener listener;
    private final int timeoutMillis;
    private volatile LoadedAd ad;
    volatile boolean preloaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int timeoutMillis) {
        this.posId = posId;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    public void preLoad() {
        preloaded = true;
    }

    /** The stand-in answers at once, well inside any timeout. */
    public void fetchAdOnly() {
        LoadedAd.load(posId, listener::onNoAD, position -> {
            ad = new LoadedAd(position, position.title);
            listener.onADLoaded(ad.expireTimestamp());
        });
    }

    public void showAd(ViewGroup container) {
        final LoadedAd loaded = ad;
        if (loaded == null || container == null) {
            return;
        }
        final View[] shown = new View[1];
        final Runnable timeOver = () -> dismiss(shown[0]);
        shown[0] = PlainAdView.create(container.getContext(), loaded.title, v -> listener.onADClicked(), "Skip", v -> {
            LoadedAd.MAIN.removeCallbacks(timeOver);
            dismiss(shown[0]);
        });
        container.addView(shown[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        listener.onADTick(SHOW_MILLIS);
        LoadedAd.MAIN.postDelayed(timeOver, SHOW_MILLIS);
    }

    private void dismiss(View view) {
        PlainAdView.removeFromParent(view);
        listener.onADDismissed();
    }

    public Map<String, Object> getExtraInfo() {
        LoadedAd loaded = ad;
        return loaded == null ? Collections.<String, Object>emptyMap() : loaded.extraInfo();
    }

    public boolean isValid() {
        LoadedAd loaded = ad;
        return loaded != null && loaded.isValid();
    }

    public int getECPM() {
        LoadedAd loaded = ad;
        return loaded == null ? -1 : loaded.position.ecpm;
    }

    public void sendWinNotification(Map<String, Object> params) {
        LoadedAd loaded = ad;
        if (loaded != null) loaded.winNotification = params;
    }

    public void sendLossNotification(Map<String, Object> params) {
        LoadedAd loaded = ad;
        if (loaded != null) loaded.lossNotification = params;
    }
}
