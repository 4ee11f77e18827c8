package com.norvabex.sspsdk;

import android.view.View;

import java.util.Map;

public interface IQyBanner {
    Map<String, String> getAdExtra();

    QyBannerStyle getQyBannerStyle();

    String getRenderType();

    View getBannerView();

    void setBannerInteractionListener(IAdInteractionListener listener);

    void destroy();

    interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onRenderSuccess();

        void onAdStart();

        void onAdStop();

        void onAdComplete();

        void onAdPlayError();
    }
}
