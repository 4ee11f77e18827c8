// Stand-in of the GDT ad network SDK (an outside ad service): an interstitial shown as a plain view over the activity; the full-screen one "plays" for VIDEO_MILLIS.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.LoadedAd;

import java.util.Collections;
import java.util.Map;

import standin.PlainAdView;

public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private volatile UnifiedInterstitialMediaListener mediaListener;
    private volatile LoadedAd ad;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        load();
    }

    public void loadFullScreenAD() {
        load();
    }

    private void load() {
        LoadedAd.load(posId, listener::onNoAD, position -> {
            ad = new LoadedAd(position, position.title);
            listener.onADReceive();
            listener.onRenderSuccess();
            listener.onVideoCached();
        });
    }

    public void show(Activity activity) {
        showIn(activity, null);
    }

    public void showFullScreenAD(Activity activity) {
        final UnifiedInterstitialMediaListener media = mediaListener;
        showIn(activity, media == null ? null : (Runnable) media::onVideoComplete);
        if (media != null && ad != null) {
            media.onVideoInit();
            media.onVideoReady(LoadedAd.VIDEO_MILLIS);
            media.onVideoStart();
        }
    }

    private void showIn(Activity activity, final Runnable videoComplete) {
        final LoadedAd loaded = ad;
        if (loaded == null) {
            return;
        }
        final View[] shown = new View[1];
        shown[0] = PlainAdView.create(activity, loaded.title, v -> listener.onADClicked(), "Close", v -> {
            if (videoComplete != null) LoadedAd.MAIN.removeCallbacks(videoComplete);
            PlainAdView.removeFromParent(shown[0]);
            listener.onADClosed();
        });
        if (!PlainAdView.overlay(activity, shown[0])) {
            listener.onRenderFail();
            return;
        }
        listener.onADOpened();
        listener.onADExposure();
        if (videoComplete != null) {
            LoadedAd.MAIN.postDelayed(videoComplete, LoadedAd.VIDEO_MILLIS);
        }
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

    public void destroy() {
        LoadedAd loaded = ad;
        if (loaded != null) loaded.destroyed = true;
    }
}
