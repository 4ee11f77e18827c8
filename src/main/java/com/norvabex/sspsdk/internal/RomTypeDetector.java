package com.norvabex.sspsdk.internal;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Detects the device ROM family once and caches it; -1 means not yet detected.
 */
public abstract class RomTypeDetector {
    public static int romType = -1;

    public static int getRomType() {
        try {
            int value = romType;
            if (value != -1) {
                return value;
            }

            // Order matters: the first matching check wins, and 0 means no match.
            String propertyValue = getSystemProperty("ro.build.version.emui");
            if (!TextUtils.isEmpty(propertyValue)) {
                romType = 1;
                if ("honor".equalsIgnoreCase(Build.MANUFACTURER)
                        && IntentUtils.isPackageInstalled("com.hihonor.appmarket")) {
                    // Overrides 1 when both the manufacturer and the installed package match.
                    romType = 5;
                }
            } else if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                romType = 3;
            } else {
                propertyValue = getSystemProperty("ro.vivo.os.version");
                if (!TextUtils.isEmpty(propertyValue)) {
                    romType = 2;
                } else {
                    propertyValue = getSystemProperty("ro.miui.ui.version.name");
                    if (!TextUtils.isEmpty(propertyValue)) {
                        romType = 4;
                    } else {
                        romType = 0;
                    }
                }
            }
        } catch (Exception ex) {
            // If detection throws, romType may stay -1, so the next call tries again.
            ex.getMessage();
        }
        return romType;
    }

    /**
     * Reads a hidden system property through reflection; any failure yields an empty string.
     */
    public static String getSystemProperty(String str) {
        String val;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            val = (String) get.invoke(clz, str, "");
        } catch (Throwable e) {
            e.toString();
            val = "";
        }
        return val;
    }
}
