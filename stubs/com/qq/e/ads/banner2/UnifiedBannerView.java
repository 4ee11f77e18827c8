// Stand-in of the GDT ad network SDK (an outside ad service): a banner that is itself a view; its content is a plain view with the ad's title.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.LoadedAd;

import java.util.Collections;
import java.util.Map;

import standin.PlainAdView;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private volatile LoadedAd ad;
    int refreshSeconds;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
        this.refreshSeconds = seconds;
    }

    public void loadAD() {
        LoadedAd.load(posId, listener::onNoAD, position -> {
            ad = new LoadedAd(position, position.title);
            removeAllViews();
            addView(PlainAdView.create(getContext(), ad.title, v -> listener.onADClicked(), "Close", v -> {
                PlainAdView.removeFromParent(this);
                listener.onADClosed();
            }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            PlainAdView.whenAttached(this, listener::onADExposure);
            listener.onADReceive();
        });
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
        removeAllViews();
    }
}
