package com.norvabex.sspsdk;

import android.app.Activity;

import java.util.Map;

public interface IQyFullScreenAd {
    Map<String, String> getAdExtra();

    boolean isValid();

    void win(Map map);

    void loss(Map map);

    void setAdInteractionListener(AdInteractionListener listener);

    void showAd(Activity activity);

    void destroy();

    interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onError(int code, String message);

        void onAdClose();

        void onVideoComplete();
    }
}
