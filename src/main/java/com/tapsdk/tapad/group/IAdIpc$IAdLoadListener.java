package com.tapsdk.tapad.group;

import com.tapsdk.tapad.group.ads.AdBean;

import java.util.List;

/**
 * T is bounded by AdBean, so one listener type serves every ad format.
 */
public interface IAdIpc$IAdLoadListener<T extends AdBean> {
    void onLoadFail(int errorCode, String message);

    void onLoadSuccess(List<T> list);
}
