package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public interface IQyRewardVideoAd {
    Map<String, String> getAdExtra();

    int getAdId();

    void win(Map map);

    void loss(Map map);

    boolean isValid();

    boolean showRewardVideoAd(Activity activity);

    void destroy();

    void setRewardVideoAdInteractionListener(IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdShow();

        void onAdNextShow();

        void onAdClick();

        void onRewardVerify(HashMap<String, Object> reward);

        void onAdClose();

        void onVideoComplete();

        void onVideoError(int code, String message);
    }
}
