// Stand-in of the GDT ad network SDK (an outside ad service): a reward video that "plays" as a plain view over the activity for VIDEO_MILLIS, then rewards.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.LoadedAd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.PlainAdView;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private volatile ServerSideVerificationOptions options;
    private volatile LoadedAd ad;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        LoadedAd.load(posId, listener::onError, position -> {
            ad = new LoadedAd(position, position.title);
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Closing before the video has run to its end gives no reward. */
    public void showAD(Activity activity) {
        final LoadedAd loaded = ad;
        if (loaded == null) {
            return;
        }
        final Runnable complete = () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            ServerSideVerificationOptions o = options;
            reward.put("userId", o == null ? null : o.userId);
            reward.put("customData", o == null ? null : o.customData);
            listener.onReward(reward);
        };
        final View[] shown = new View[1];
        if (activity != null) {
            shown[0] = PlainAdView.create(activity, loaded.title, v -> listener.onADClick(), "Close", v -> {
                LoadedAd.MAIN.removeCallbacks(complete);
                PlainAdView.removeFromParent(shown[0]);
                listener.onADClose();
            });
        }
        if (activity == null || !PlainAdView.overlay(activity, shown[0])) {
            listener.onError(new AdError(AdError.ERROR_NO_ACTIVITY, "no activity to show in"));
            return;
        }
        listener.onADShow();
        listener.onADExpose();
        LoadedAd.MAIN.postDelayed(complete, LoadedAd.VIDEO_MILLIS);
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
