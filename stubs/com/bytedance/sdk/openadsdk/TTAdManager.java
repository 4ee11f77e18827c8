// Stand-in of the CSJ ad network SDK (an outside ad service): hands out TTAdNative and says which SDK version it stands for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public static final String SDK_VERSION = "7.6.1.2";

    TTAdManager() {
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /** The app id the SDK was initialised with, null before any init. */
    public String getAppId() {
        TTAdConfig config = TTAdSdk.config;
        return config == null ? null : config.appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
