// Stand-in of the GDT ad network SDK (an outside ad service): the SDK version it stands for.
package com.qq.e.comm.managers.status;

public final class SDKStatus {
    public static final String SDK_VERSION = "4.690.1560";

    private SDKStatus() {
    }

    public static String getIntegrationSDKVersion() {
        return SDK_VERSION;
    }
}
