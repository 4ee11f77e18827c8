// Stand-in of the GDT ad network SDK (an outside ad service): the process-wide privacy and personalisation settings.
package com.qq.e.comm.managers.setting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GlobalSetting {
    /** What the host set, by setter name, for a caller to look at. */
    public static final Map<String, Object> SETTINGS = new ConcurrentHashMap<>();

    private GlobalSetting() {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
        SETTINGS.put("agreeReadDeviceId", agree);
    }

    public static void setAgreeReadAndroidId(boolean agree) {
        SETTINGS.put("agreeReadAndroidId", agree);
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
        SETTINGS.put("enableCollectAppInstallStatus", enable);
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
        SETTINGS.put("agreeReadPrivacyInfo", info);
    }

    public static void setPersonalizedState(int state) {
        SETTINGS.put("personalizedState", state);
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
        SETTINGS.put("convOptimizeInfo", info);
    }

    public static void setChannel(int channel) {
        SETTINGS.put("channel", channel);
    }

    public static void setExtraUserData(Map<String, String> data) {
        SETTINGS.put("extraUserData", data);
    }
}
