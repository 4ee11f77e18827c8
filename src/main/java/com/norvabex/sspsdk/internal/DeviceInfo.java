/*
 * Process-wide singleton that lazily gathers and caches device and app attributes for ad requests.
 * The identifiers android id, IMEI and MAC are looked up in an order: the in-memory field first,
 * then the stored "iad_dev" preferences, then values supplied by QyCustomMade when the host
 * disallows reading them from the phone, and finally DeviceIdProvider. Non-empty results are
 * written back to preferences. getDeviceId and getQyid build on those lookups.
 * detectScreenResolution and detectHarmonyOs must be called explicitly to fill displayType, osType
 * and the related fields.
 */
package com.norvabex.sspsdk.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.sspsdk.QyCustomMade;

import java.lang.reflect.Method;
import java.util.Locale;

public final class DeviceInfo {
    public static final DeviceInfo instance = new DeviceInfo();

    public String androidId = null;
    public String deviceId;
    public String qyid;
    public String model;
    public String manufacturer;
    public String imei;
    public String macAddress;

    public String userAgent = null;
    public String screenResolution = null;
    public String osBrand = null;
    public String osVersion = null;
    /**
     * Stays "2" unless goToHarmonyOs sets it to "5".
     */
    public String osType = "2";
    public String osPlatformVersion = "-1";
    /**
     * Stays -1 until detectScreenResolution runs; afterwards it is 8 or 16.
     */
    public int displayType = -1;
    /**
     * -1 means not yet measured, 1 means low memory and 0 means not low.
     */
    public int lowMemoryFlag = -1;
    public int pureModeState = -1;
    public String appVersion;
    /** The Wi-Fi name sent with ad requests, read once. */
    public String ssid;
    /** Version codes of the two partner apps whose presence the ad request reports; null until read. */
    public String mainPackageVersion;
    public String pluginPackageVersion;
    public String cachedNetwork;

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static int getBatteryLevel() {
        final BatteryManager m = (BatteryManager) SdkContext.appContext.getSystemService(Context.BATTERY_SERVICE);
        if (m != null) {
            return m.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }

        // -1 means the battery service was unavailable.
        return -1;
    }

    public final String getAndroidId() {
        if (!StringUtils.isEmpty(androidId)) {
            return androidId;
        }

        final PreferencesHelper preferences = PreferencesHelper.getInstance(SdkContext.appContext);
        androidId = preferences.getDevString("danid");
        if (!StringUtils.isEmpty(androidId)) {
            return androidId;
        }

        // When the host forbids reading the phone's android id, only the host value is used and
        // the system is never queried, even if that value is empty.
        QyCustomMade customMade = SdkConfig.customMade;
        if (customMade != null && !customMade.isCanUsePhoneAndroidId()) {
            androidId = SdkConfig.customMade.getDevAndroidId();
            if (!StringUtils.isEmpty(androidId)) {
                preferences.putSpString("iad_dev", "danid", androidId);
            }

            return androidId;
        }

        androidId = DeviceIdProvider.getAndroidId(SdkContext.appContext);
        if (!StringUtils.isEmpty(androidId)) {
            preferences.putSpString("iad_dev", "danid", androidId);
        }

        return androidId;
    }

    public final String getAppVersion() {
        if (appVersion == null) {
            Context context = SdkContext.appContext;
            String versionName;
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Logger.error("ssp_utils", "get Version error:", e);
                versionName = "";
            }
            appVersion = versionName;
        }
        return appVersion;
    }

    public final String getUserAgent() {
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        try {
            // A fixed cupidVersion suffix is appended to the system agent. If reading it throws, a
            // Dalvik-style agent is built from the OS version, locale and model instead.
            userAgent = System.getProperty("http.agent") + " cupidVersion/2.3.102";
        } catch (Exception e) {
            String systemVersion = Build.VERSION.RELEASE;
            String language = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase();
            String model = Build.MODEL.toLowerCase();
            userAgent = "Dalvik/2.0 (Linux; U; Android " + systemVersion + "; " + language + "; " + model + ") "
                    + "cupidVersion/2.3.102";
        }

        return userAgent;
    }

    public final String getDeviceId() {
        if (!StringUtils.isEmpty(deviceId)) {
            return deviceId;
        }

        // Priority is IMEI, then android id, then the md5 of the lower-cased MAC without colons.
        // For example, "AA:BB:CC:00:11:22" is hashed as "aabbcc001122".
        if (!StringUtils.isEmpty(getImei())) {
            deviceId = getImei();
        } else if (!StringUtils.isEmpty(getAndroidId())) {
            deviceId = getAndroidId();
        } else {
            deviceId = ViewUtils.md5(getMacAddress().replace(":", "").toLowerCase());
        }

        return deviceId;
    }

    public final String getQyid() {
        if (!StringUtils.isEmpty(qyid)) {
            return qyid;
        }

        QyCustomMade customMade;
        String id;
        if (SdkConfig.hasQcPrefix() && (customMade = SdkConfig.customMade) != null) {
            id = customMade.getQyid();
        } else {
            // The preference "dqyid" is cached into SdkConfig.appName, which is shared with other
            // code, so it is read at most once while non-null.
            if (SdkConfig.appName == null) {
                SdkConfig.appName = PreferencesHelper.getInstance(SdkContext.appContext)
                        .getDevString("dqyid");
            }
            id = SdkConfig.appName;
        }

        if (StringUtils.isEmpty(id)) {
            // Fallback id: the md5 of the android id followed by "M_ssp_sdk".
            id = ViewUtils.md5(getAndroidId() + "M_ssp_sdk");
        }

        qyid = id;
        return id;
    }

    public final String getMacAddress() {
        if (!StringUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        // Unlike the IMEI and android id lookups, the host setting is checked before stored
        // preferences here. A null host MAC becomes "".
        QyCustomMade customMade = SdkConfig.customMade;
        if (customMade != null && !customMade.isCanUsePhoneMacAddress()) {
            macAddress = SdkConfig.customMade.getDevMac();
            if (macAddress == null) {
                macAddress = "";
            }

            if (!StringUtils.isEmpty(macAddress)) {
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_dev", "dma", macAddress);
            }

            return macAddress;
        }

        macAddress = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("dma");
        if (!StringUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        macAddress = DeviceIdProvider.getMacAddress(SdkContext.appContext);
        if (!StringUtils.isEmpty(macAddress)) {
            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_dev", "dma", macAddress);
        }


        return macAddress;
    }

    public final boolean isLowMemoryDevice() {
        // Only a cached 1 short-circuits; a cached 0 is recomputed on every call.
        if (lowMemoryFlag > 0) {
            return lowMemoryFlag == 1;
        }

        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        final ActivityManager am = (ActivityManager) SdkContext.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        long totalMemory = -1;
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
            // Integer division truncates to whole GiB, so 3.9 GiB gives 3, which counts as low,
            // and 4.0 gives 4, which does not. A missing ActivityManager leaves -1, which also
            // counts as low.
            totalMemory = memoryInfo.totalMem / (1 << 30);
        }

        lowMemoryFlag = (totalMemory < 4) ? 1 : 0;
        return lowMemoryFlag == 1;
    }

    public final String getImei() {
        if (!StringUtils.isEmpty(imei)) {
            return imei;
        }

        final PreferencesHelper pf = PreferencesHelper.getInstance(SdkContext.appContext);
        imei = pf.getDevString("dim");
        if (!StringUtils.isEmpty(imei)) {
            return imei;
        }

        QyCustomMade customMade = SdkConfig.customMade;
        if (customMade != null && !customMade.isCanUsePhoneIMEI()) {
            imei = SdkConfig.customMade.getDevImei();
            // save to preferences
            if (!StringUtils.isEmpty(imei)) {
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("iad_dev", "dim", imei);
            }

            return imei;
        }

        imei = DeviceIdProvider.getImei(SdkContext.appContext);
        if (!StringUtils.isEmpty(imei)) {
            pf.putSpString("iad_dev", "dim", imei);
        }

        return imei;
    }

    public final void detectScreenResolution() {
        final Pair<Integer, Integer> size = DisplayUtils.getScreenSize(SdkContext.appContext);
        // A zero dimension clears the resolution and falls back to displayType 8.
        if (size.first == 0 || size.second == 0) {
            screenResolution = "";
            displayType = 8;
            return;
        }

        screenResolution = size.first + "," + size.second;
        // The second value divided by the first above 1.8 gives 16. For example, (1080, 2400) has
        // ratio 2.22 and gives 16, while (1080, 1920) has ratio 1.78 and gives 8.
        displayType = (1.0 * size.second / size.first) > 1.8 ? 16 : 8;
    }

    /**
     * Three independent checks run in order and the first positive one stops the rest. Each
     * check's exceptions are ignored, so a failing check counts as negative.
     */
    public final void detectHarmonyOs() {
        boolean harmony = false;

        // 1. check BuildEx.getOsBrand
        try {
            final Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is invoked with the Class object as receiver, which is ignored when the
            // method is static.
            final Object osBrand = buildEx.getMethod("getOsBrand").invoke(buildEx);
            harmony = "harmony".equals(osBrand);
        } catch (Throwable e) {
            e.toString();
        }

        if (harmony) {
            goToHarmonyOs();
            return;
        }

        // 2. check has package com.huawei.ohos.famanager
        try {
            harmony = IntentUtils.isPackageInstalled("com.huawei.ohos.famanager");
        } catch (Throwable e) {
            e.toString();
        }
        if (harmony) {
            goToHarmonyOs();
            return;
        }

        // 3. check ohos.utils.system.SystemCapability
        try {
            Class.forName("ohos.utils.system.SystemCapability");
            harmony = true;
        } catch (Throwable e) {
            e.toString();
        }
        if (harmony) {
            goToHarmonyOs();
        }

    }

    /**
     * Marks the OS as type "5" and reads its platform version and pure_mode_state. Each read is
     * optional, and on failure the field keeps its previous value.
     */
    private void goToHarmonyOs() {
        osType = "5";

        // 1. check get platformVersion
        try {
            final Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            final Method get = systemProperties.getMethod("get", String.class);
            osPlatformVersion = (String)get.invoke(systemProperties, "hw_sc.build.platform.version");
        } catch (Throwable e) {
            e.toString();
        }

        //  2. check clean mode state
        Context context = SdkContext.appContext;
        if (context != null) {
            try {
                // -1 is returned when the setting does not exist.
                pureModeState = Settings.Secure.getInt(context.getContentResolver(), "pure_mode_state", -1);
            } catch (Throwable e) {
                e.toString();
            }
        }

    }
}
