// Stand-in of the GDT ad network SDK (an outside ad service): the process-wide privacy and personalisation settings, which the stand-in's ads don't vary by.
package com.qq.e.comm.managers.setting;

import java.util.Map;

public final class GlobalSetting {
    private GlobalSetting() {
    }

    public static void setAgreeReadDeviceId(boolean agree) {
    }

    public static void setAgreeReadAndroidId(boolean agree) {
    }

    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setPersonalizedState(int state) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }

    public static void setChannel(int channel) {
    }

    public static void setExtraUserData(Map<String, String> data) {
    }
}
