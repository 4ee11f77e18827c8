/*
 * Checks that the GDT ad SDK fits this aggregation layer, applies the media's privacy and ad
 * settings, and starts the SDK. init fails with code -1 and returns before any setting is applied
 * if a stored app id differs from the configured media id. Unless MediaConfig lifts version
 * limits, it also fails that way if the aggregation version or the integrated GDT SDK version is
 * not the exact expected value. The static initSuccess flag is set only by the start callback. Ad
 * loaders such as TapGDTNativeFeedAdLoadRunnable read it and refuse to load until it is true.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.MultiProcessFlag;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.managers.status.SDKStatus;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapGDTManagerHolder implements IAdNetworkManager {
    /**
     * Shared between classes and threads; false until start succeeds, and set back to false if a
     * start fails.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    @Override
    public void init(Context context, MediaConfig mediaConfig, IAdIpc.IInitListener initListener) {
        // A null or empty stored id skips the check; only a non-empty id that differs from the
        // configured media id blocks init.
        final String historyAppId = Utils.getOldAppId();
        if (!TextUtils.isEmpty(historyAppId)) {
            if (!mediaConfig.getMediaId().equals(historyAppId)) {
                Log.e("DirichletAD", "有历史非Dirichlet聚合优量汇appId，请迁移");
                initListener.onInitFail(-1, "有历史非Dirichlet聚合优量汇appId，请迁移, 历史old app_id:" + historyAppId);
                return;
            }
        }
        // With limits in force, the aggregation version must equal one exact value; any other
        // value stops init here.
        if (!mediaConfig.isSdkVersionNoLimited()) {
            if (DirichletSdk.getVersion() != 40208004) {
                Log.e("DirichletAD", "优量汇 adapter 版本与聚合版本不一致，请更新至最新版本");
                initListener.onInitFail(-1, "优量汇 adapter 版本与聚合版本不一致，请更新至最新版本");
                return;
            }
        }
        String gdtSdkRealVersion = SDKStatus.getIntegrationSDKVersion();
        // The integrated SDK version string must match exactly, so a differing patch number also
        // fails.
        if (!mediaConfig.isSdkVersionNoLimited() && !gdtSdkRealVersion.equals("4.690.1560")) {
            Log.e("DirichletAD", "优量汇使用版本为:"  + gdtSdkRealVersion+  ", 请使用聚合版本：4.690.1560");
            initListener.onInitFail(-1, "优量汇使用版本为:" + gdtSdkRealVersion + ", 请使用聚合版本：4.690.1560");
            return;
        }
        // Reached only after the checks pass or are skipped, so the version reported is the one
        // actually integrated.
        DirichletSdk.sedThirdSdkVersion(AdNetworkType.AD_GDT, gdtSdkRealVersion, "4.2.8.4");
        // 设置超出一个进程时为true
        if (mediaConfig.isSupportMultiProcess()) {
            // Only ever switched on here; when multi-process support is off, the SDK's own default
            // is left as it is.
            MultiProcessFlag.setMultiProcess(true);
        }
        GlobalSetting.setAgreeReadDeviceId(mediaConfig.isCanUsePhoneState());
        GlobalSetting.setAgreeReadAndroidId(mediaConfig.isCanUseAndroidId());
        GlobalSetting.setEnableCollectAppInstallStatus(mediaConfig.isCanGetInstallList());
        GlobalSetting.setAgreeReadPrivacyInfo(getPrivacyInfo(mediaConfig));
        // Personalization enabled maps to 0 and disabled to 1; putMediaGlobalSettings repeats this
        // same mapping.
        GlobalSetting.setPersonalizedState(mediaConfig.isPersonalizedAdEnabled() ? 0 : 1);

        Map<String, Boolean> convOptimizeInfo = new HashMap<>();
        convOptimizeInfo.put("soate", mediaConfig.isSoate());
        convOptimizeInfo.put("hieib", false);
        GlobalSetting.setConvOptimizeInfo(convOptimizeInfo);

        GlobalSetting.setChannel((int) mediaConfig.getChannel());

        Map<String, String> extraUserData = new HashMap<>();
        // The shake option is passed as the string "1" or "0", not as a boolean.
        extraUserData.put("shakable", mediaConfig.isEnableShake() ? "1" : "0");
        GlobalSetting.setExtraUserData(extraUserData);

        // Every GlobalSetting call above comes before this, so the settings are in place before
        // the SDK is initialized and started.
        GDTAdSdk.initWithoutStart(context, mediaConfig.getMediaId());
        // The listener hears the result only from this callback, and a failure is reported as code
        // 9999 with the exception text.
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                initSuccess.set(true);
                initListener.onInitSuccess();
            }

            @Override
            public void onStartFailed(Exception e) {
                initSuccess.set(false);
                initListener.onInitFail(9999, e.toString());
            }
        });

    }

    /**
     * Acts only on the "personal_ads_type" key, and the value argument is ignored. The state is
     * re-read from config, so config must already hold the new setting.
     */
    public void putMediaGlobalSettings(Context context, MediaConfig config, String key, String value) {
        if (!"personal_ads_type".equals(key)) {
            return;
        }
        GlobalSetting.setPersonalizedState(config.isPersonalizedAdEnabled() ? 0 : 1);
    }

    /**
     * 获取隐私权限状态
     */
    private static Map<String, Boolean> getPrivacyInfo(MediaConfig mediaConfig) {
        Map<String, Boolean> hashMap = new HashMap<>();
        hashMap.put("cell_id", mediaConfig.isCanUseLocation());
        hashMap.put("device_id", mediaConfig.isCanUsePhoneState());
        hashMap.put("android_id", mediaConfig.isCanUseAndroidId());
        // The Wi-Fi state permission drives both this key and the next one.
        hashMap.put("mipaddr", mediaConfig.isCanUseWifiState());
        hashMap.put("wipaddr", mediaConfig.isCanUseWifiState());
        return hashMap;
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_GDT;
    }
}
