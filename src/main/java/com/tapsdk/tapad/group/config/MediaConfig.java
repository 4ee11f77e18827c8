/*
 * Holds one media's ad-network configuration: identifiers, channel and capability flags set in the
 * constructor. It also has two volatile values, data and isPersonalizedAdEnabled, which
 * applyMediaGlobalSettings recomputes from baseData. isPersonalServerAd returns true only when the
 * stored flag and the computed personalization state are both true. toMap flattens the config into
 * snake_case keys, but first checks the call stack through enforceTapadCaller. It returns an empty
 * map unless the nearest caller outside the platform is in the com.tapsdk.tapad package. The
 * fields are package-private, so only classes in this package set them directly.
 */
package com.tapsdk.tapad.group.config;

import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.MediaDataParser;
import com.tapsdk.tapad.MediaGlobalSettings;
import com.tapsdk.tapad.SurfaceAdView;
import com.tapsdk.tapad.group.AdNetworkType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MediaConfig {

    AdNetworkType type;
    /**
     * Written by applyMediaGlobalSettings and read by getData; volatile lets a reader on another
     * thread see the latest assignment without a lock.
     */
    volatile String data;
    /**
     * The input that applyMediaGlobalSettings starts from on every call, rather than from the
     * current data.
     */
    String baseData;
    String mediaId;
    String mediaKey;
    String mediaName;
    String tapClientId;
    long channel;
    int directDownloadNetworkType;
    boolean isCanUsePhoneState;
    boolean isCanUseWifiState;
    boolean isCanUseWriteExternal;
    boolean isCanGetInstallList;
    boolean isDebug;
    boolean isCanUseAndroidId;
    boolean isCanUseLocation;
    boolean enableShake;
    boolean isCanUseRecordAudio;
    boolean isAllowShowNotify;
    boolean isCanUsePhoneMacAddress;
    boolean isPersonalServerAd;
    boolean isAdxServerAd;
    boolean isCanListeningInstall;
    int theme;
    //是否支持多进程
    boolean isSupportMultiProcess;
    //是否预加载
    boolean isPreLoad;
    //是否Soate开关
    boolean isSoate;
    boolean isSdkVersionNoLimited;

    private static final String TAPAD_PACKAGE_PREFIX = "com.tapsdk.tapad";

    /**
     * Walks the current stack from the top and decides on the first frame it does not skip. A
     * frame in com.tapsdk.tapad makes it return; a frame from any other package makes it throw
     * SecurityException. For example, with Thread.getStackTrace, MediaConfig.enforceTapadCaller,
     * MediaConfig.toMap and then a com.tapsdk.tapad class, it returns. With com.example.App in
     * place of that last frame, it throws.
     */
    private static void enforceTapadCaller(String where) {
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            String cn = e.getClassName();
            // Skips the getStackTrace frame and this class's own frames, such as toMap, so that
            // the check judges the code that called into MediaConfig.
            if (cn.equals(Thread.class.getName()) || cn.equals(MediaConfig.class.getName())) {
                continue;
            }
            // skip common jdk/android internal frames
            if (cn.startsWith("java.") || cn.startsWith("android.") || cn.startsWith("javax.")
                    || cn.startsWith("kotlin.") || cn.startsWith("dalvik.") || cn.startsWith("sun.")) {
                continue;
            }
            if (cn.startsWith(TAPAD_PACKAGE_PREFIX)) {
                return;
            }
            // Stops at the first frame from any other package, so a tapad frame deeper in the
            // stack cannot make the check pass.
            break;
        }
        // Also reached when every frame was skipped and no frame decided the outcome.
        throw new SecurityException(where + " can only be called from package " + TAPAD_PACKAGE_PREFIX);
    }

    /**
     * Stays true until applyMediaGlobalSettings computes a value.
     */
    volatile boolean isPersonalizedAdEnabled = true;

    /**
     * With null settings, data becomes baseData unchanged, and personalization comes from parsing
     * baseData through SurfaceAdView. Otherwise both values are delegated to globalSettings, which
     * is given baseData.
     */
    public void applyMediaGlobalSettings(MediaGlobalSettings globalSettings) {
        boolean personalizedAdEnabled;
        if (globalSettings == null) {    //若全局设置没有配置media数据,则使用原始数据
            data = baseData;
            personalizedAdEnabled = SurfaceAdView.isPersonalizedAdEnabled(MediaDataParser.parse(baseData));
        } else {
            data = globalSettings.resolveData(baseData);
            personalizedAdEnabled = globalSettings.isPersonalizedAdEnabled(baseData);
        }
        // The result is computed into a local first, so the volatile field is written once per
        // call.
        isPersonalizedAdEnabled = personalizedAdEnabled;
    }

    /**
     * Every capability flag starts true except isDebug, isSupportMultiProcess and
     * isSdkVersionNoLimited. Fields not set here, such as type, baseData, data and the ids, stay
     * null until code in this package fills them.
     */
    public MediaConfig() {
        isCanUsePhoneState = true;
        isCanUseWifiState = true;
        isCanUseWriteExternal = true; // default value
        isCanGetInstallList = true;
        isDebug = false;
        isCanUseAndroidId = true;
        isCanUseLocation = true;
        enableShake = true;
        isCanUseRecordAudio = true;
        isAllowShowNotify = true;
        isCanUsePhoneMacAddress = true;
        isPersonalServerAd = true;
        isAdxServerAd = true;
        isCanListeningInstall = true;
        theme = 0; // default value
        directDownloadNetworkType = 4;
        channel = 999;
        isSupportMultiProcess = false;
        isPreLoad = true;
        isSoate = true;
        isSdkVersionNoLimited = false;
    }

    public long getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public int getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public String getMediaName() {
        return mediaName;
    }

    public String getTapClientId() {
        return tapClientId;
    }

    public int getTheme() {
        return theme;
    }

    public AdNetworkType getType() {
        return type;
    }

    public boolean isAdxServerAd() {
        return isAdxServerAd;
    }

    public boolean isAllowShowNotify() {
        return isAllowShowNotify;
    }

    public boolean isCanGetInstallList() {
        return isCanGetInstallList;
    }

    public boolean isCanListeningInstall() {
        return isCanListeningInstall;
    }

    public boolean isCanUseAndroidId() {
        return isCanUseAndroidId;
    }

    public boolean isCanUseLocation() {
        return isCanUseLocation;
    }

    public boolean isCanUsePhoneMacAddress() {
        return isCanUsePhoneMacAddress;
    }

    public boolean isCanUsePhoneState() {
        return isCanUsePhoneState;
    }

    public boolean isCanUseRecordAudio() {
        return isCanUseRecordAudio;
    }

    public boolean isCanUseWifiState() {
        return isCanUseWifiState;
    }

    public boolean isCanUseWriteExternal() {
        return isCanUseWriteExternal;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isEnableShake() {
        return enableShake;
    }

    /**
     * Requires both conditions. For example, isPersonalServerAd true with personalization turned
     * off by applyMediaGlobalSettings returns false.
     */
    public boolean isPersonalServerAd() {
        return isPersonalizedAdEnabled && isPersonalServerAd;
    }

    public boolean isPersonalizedAdEnabled() {
        return isPersonalizedAdEnabled;
    }

    public boolean isPreLoad() {
        return isPreLoad;
    }

    public boolean isSdkVersionNoLimited() {
        return isSdkVersionNoLimited;
    }

    public boolean isSoate() {
        return isSoate;
    }

    public boolean isSupportMultiProcess() {
        return isSupportMultiProcess;
    }

    /**
     * Any exception from the stack check, including its SecurityException, makes this return
     * Collections.emptyMap, which cannot be modified. A caller outside the package therefore gets
     * an empty map instead of an exception.
     */
    public Map<String, Object> toMap() {
        try {
            enforceTapadCaller("MediaConfig.toMap");
        } catch (Exception e) {
            return Collections.emptyMap();
        }
        HashMap<String, Object> mediaMap = new HashMap<>();
        // A missing network type is sent as -1.
        mediaMap.put("network_type", type == null ? -1 : type.getValue());
        // media_id is read from the AdGlobalState singleton. This object's own mediaId goes under
        // network_media_id.
        mediaMap.put("media_id", AdGlobalState.getInstance().mediaId);
        mediaMap.put("media_name", mediaName);
        mediaMap.put("media_key", mediaKey);
        mediaMap.put("channel", channel);


        mediaMap.put("network_media_id", mediaId);
        mediaMap.put("direct_download_network_type", directDownloadNetworkType);
        mediaMap.put("is_allow_show_notify", isAllowShowNotify);
        mediaMap.put("is_can_use_phone_state", isCanUsePhoneState);
        mediaMap.put("is_can_use_wifi_state", isCanUseWifiState);
        mediaMap.put("is_can_use_write_external", isCanUseWriteExternal);
        mediaMap.put("is_can_get_install_list", isCanGetInstallList);
        mediaMap.put("is_debug", isDebug);
        mediaMap.put("is_can_use_android_id", isCanUseAndroidId);
        mediaMap.put("is_can_use_location", isCanUseLocation);
        mediaMap.put("is_can_use_record_audio", isCanUseRecordAudio);
        mediaMap.put("enable_shake", enableShake);
        mediaMap.put("theme", theme);
        mediaMap.put("is_support_multi_process", isSupportMultiProcess);
        mediaMap.put("is_preload", isPreLoad);
        mediaMap.put("is_soate", isSoate);
        // Puts the raw personalization flag rather than the combined isPersonalServerAd result.
        // The map leaves out isPersonalServerAd, isAdxServerAd, isCanUsePhoneMacAddress,
        // isCanListeningInstall, isSdkVersionNoLimited, tapClientId and data.
        mediaMap.put("is_personalized_ad_enabled", isPersonalizedAdEnabled);

        return mediaMap;
    }
}
