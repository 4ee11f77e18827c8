package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import com.norvabex.sspsdk.QyCustomMade;

import java.util.HashMap;

/**
 * 全局变量/参数
 */
public abstract class SdkConfig {
    public static String appKey;
    public static String appName;
    public static boolean isLogEnabled = true;
    public static boolean isDebugEnabled = true;
    public static boolean isSandbox = false;
    public static boolean isReportEnabled = true;
    /** Set by QySdkConfig.setForceRequestHttps: mixer URLs keep https instead of being sent over http. */
    public static boolean useHttps = false;
    public static QyCustomMade customMade;
    public static final HashMap extras = new HashMap();

    /**
     * Returns false for a null or empty appKey, so callers can test the "qc_" prefix without a
     * null check of their own.
     */
    public static boolean hasQcPrefix() {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }

        return appKey.startsWith("qc_");
    }
}
