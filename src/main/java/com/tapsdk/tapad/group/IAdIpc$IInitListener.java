package com.tapsdk.tapad.group;

/**
 * getType tells the receiver which ad network reported the result.
 */
public interface IAdIpc$IInitListener {
    void onInitSuccess();

    void onInitFail(int code, String message);

    AdNetworkType getType();
}
