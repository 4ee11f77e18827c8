package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.AdBean;

import java.util.List;

/**
 * The two callbacks between the mediation layer and a network adapter.
 */
public interface IAdIpc {

    /**
     * T is bounded by AdBean, so one listener type serves every ad format.
     */
    interface IAdLoadListener<T extends AdBean> {
        void onLoadFail(int errorCode, String message);

        void onLoadSuccess(List<T> list);
    }

    /**
     * getType tells the receiver which ad network reported the result.
     */
    interface IInitListener {
        void onInitSuccess();

        void onInitFail(int code, String message);

        AdNetworkType getType();
    }
}
