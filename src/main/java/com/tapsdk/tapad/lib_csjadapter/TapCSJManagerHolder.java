/*
 * Initialises the CSJ ad SDK for the aggregation layer and reports the outcome through the
 * IInitListener. init first runs a chain of guards: a conflicting existing app id, the aggregator
 * version, 16 KB page size, and the CSJ SDK version. Each guard fails with code -1 and returns
 * before the SDK is configured. Otherwise it records the CSJ version, converts the direct-download
 * network flags to an array, and builds a TTAdConfig. Its custom controller answers privacy and
 * device-id queries from MediaConfig and the optional DirichletAdCustomController. It then starts
 * the SDK, whose callback sets the static initSuccess flag that loaders such as
 * TapCSJNativeFeedAdLoadRunnable check before requesting ads.
 */
package com.tapsdk.tapad.lib_csjadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdLocation;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_csjadapter.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapCSJManagerHolder implements IAdNetworkManager {
    /**
     * Shared by this package's loaders; it is written only in the start callbacks and stays false
     * until start succeeds.
     */
    static AtomicBoolean initSuccess = new AtomicBoolean(false);

    /**
     * Compared exactly against the running CSJ SDK version unless the media config lifts version
     * limits.
     */
    private static final String SUPPORTED_CSJ_VERSION = "7.6.1.2";
    private static final int MIN_SUPPORTED_SDK_INT = 24;

    @Override
    public void init(final Context context, MediaConfig mediaConfig, final IAdIpc.IInitListener listener) {
        // TextUtils.isEmpty treats null and empty alike, so only a non-empty existing app id that
        // differs from the media id stops init.
        String appId = Utils.getAppId();
        if (!TextUtils.isEmpty(appId) && !mediaConfig.getMediaId().equals(appId)) {
            Log.e("DirichletAD", "有历史非Dirichlet聚合穿山甲appId，请迁移");
            listener.onInitFail(-1, "有历史非Dirichlet聚合穿山甲appId，请迁移, 历史old app_id:" + appId);
            return;
        }


        // When isSdkVersionNoLimited is true this check is skipped; otherwise the aggregator
        // version must equal the constant exactly.
        if (!mediaConfig.isSdkVersionNoLimited() && DirichletSdk.getVersion() != 40208004) {
            Log.e("DirichletAD", "穿山甲 adapter 版本与聚合版本不一致，请更新至最新版本");
            listener.onInitFail(-1, "穿山甲 adapter 版本与聚合版本不一致，请更新至最新版本");
            return;
        }

        // Unlike the version checks, this one is not lifted by isSdkVersionNoLimited.
        if (UIUtils.is16kbPageSizeEnabled()) {
            Log.e("DirichletAD", "当前版本不支持16kb");
            listener.onInitFail(-1, "当前版本不支持16kb");
            return;
        }

        String csjVersion = TTAdSdk.getAdManager().getSDKVersion();
        if (!mediaConfig.isSdkVersionNoLimited() && !csjVersion.equals(SUPPORTED_CSJ_VERSION)) {
            listener.onInitFail(-1, "穿山甲使用版本为:" + csjVersion + ", 请使用聚合适配版本：" + SUPPORTED_CSJ_VERSION);
            return;
        }
        // Records the running CSJ version for AD_TT together with a fixed adapter version string.
        DirichletSdk.sedThirdSdkVersion(AdNetworkType.AD_TT, csjVersion, "4.2.8.4");
        // The controller is null when no aggregator config is set, so every callback below that
        // uses it checks for null first.
        DirichletAdConfig dirichletAdConfig = DirichletAdManager.get().dirichletAdConfig;
        final DirichletAdCustomController controller = (dirichletAdConfig == null ? null : dirichletAdConfig.mCustomController);
        // Map the media's network-type bit flags to the CSJ network state values
        List<Integer> networkTypeList = new ArrayList<>();
        // For example, flags 5 (bits 1 and 4) give the list [1, 2], and flags 3 give [1, 4].
        int directDownloadNetworkType = mediaConfig.getDirectDownloadNetworkType();
        if ((directDownloadNetworkType & 1) != 0) {
            networkTypeList.add(1);
        }
        if ((directDownloadNetworkType & 2) != 0) {
            networkTypeList.add(4);
        }
        if ((directDownloadNetworkType & 4) != 0) {
            networkTypeList.add(2);
        }
        if ((directDownloadNetworkType & 8) != 0) {
            networkTypeList.add(3);
        }
        if ((directDownloadNetworkType & 0x10) != 0) {
            networkTypeList.add(5);
        }
        if ((directDownloadNetworkType & 0x20) != 0) {
            networkTypeList.add(6);
        }

        // The array always has at least one slot, so with no flags set (0) the array becomes {4}
        // instead of being empty.
        int[] typeArray = new int[networkTypeList.isEmpty() ? 1 : networkTypeList.size()];
        for (int i = 0; i < networkTypeList.size(); i++) {
            typeArray[i] = networkTypeList.get(i);
        }
        if (networkTypeList.isEmpty()) {
            typeArray[0] = 4;
        }

        // init only configures the SDK; the result reaches the listener from the start callback
        // below.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(mediaConfig.getMediaId())
                .appName(mediaConfig.getMediaName())
                .titleBarTheme(mediaConfig.getTheme())
                .allowShowNotify(mediaConfig.isAllowShowNotify())
                .debug(mediaConfig.isDebug())
                .data(mediaConfig.getData())
                .directDownloadNetworkType(typeArray)
                .supportMultiProcess(mediaConfig.isSupportMultiProcess())
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        // Each permission callback reads mediaConfig when the SDK calls it, so
                        // answers follow that object's state at call time.
                        return mediaConfig.isCanUseLocation();
                    }

                    @Override
                    public LocationProvider getTTLocation() {
                        // Returns null when there is no controller or no location; otherwise the
                        // provider reads the latitude and longitude fields of the captured
                        // location on every call.
                        if (controller == null) {
                            return null;
                        }
                        final DirichletAdLocation location = controller.getDirichletAdLocation();
                        if (location == null) {
                            return null;
                        }
                        return new LocationProvider() {
                            @Override
                            public double getLatitude() {
                                return location.latitude;
                            }

                            @Override
                            public double getLongitude() {
                                return location.longitude;
                            }
                        };
                    }

                    @Override
                    public boolean alist() {
                        return mediaConfig.isCanGetInstallList();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return mediaConfig.isCanUsePhoneState();
                    }

                    @Override
                    public String getDevImei() {
                        return (controller == null) ? null : controller.getDevImei();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return mediaConfig.isCanUseWifiState();
                    }

                    @Override
                    public String getMacAddress() {
                        // Defers to the default TTCustomController implementation, as getAndroidId
                        // does below.
                        return super.getMacAddress();
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return mediaConfig.isCanUseWriteExternal();
                    }

                    @Override
                    public String getDevOaid() {
                        return (controller == null) ? null : controller.getDevOaid();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return mediaConfig.isCanUseAndroidId();
                    }

                    @Override
                    public IMediationPrivacyConfig getMediationPrivacyConfig() {
                        return new MediationPrivacyConfig() {
                            @Override
                            public boolean isLimitPersonalAds() {
                                // This and isProgrammaticRecommend always return opposite values,
                                // both driven by isPersonalizedAdEnabled.
                                return !mediaConfig.isPersonalizedAdEnabled();
                            }

                            @Override
                            public boolean isProgrammaticRecommend() {
                                return mediaConfig.isPersonalizedAdEnabled();
                            }

                            @Override
                            public List<String> getCustomDevImeis() {
                                // A new list is built on each call; it holds at most one IMEI and
                                // is empty when there is no controller or the IMEI is null or
                                // empty.
                                List<String> devImeis = new ArrayList<>();
                                String devImei = (controller == null) ? null : controller.getDevImei();
                                if (!TextUtils.isEmpty(devImei)) {
                                    devImeis.add(devImei);
                                }
                                return devImeis;
                            }
                        };
                    }

                    @Override
                    public String getAndroidId() {
                        return super.getAndroidId();
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return mediaConfig.isCanUseRecordAudio();
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        final Map<String, Object> privacyConfig = new HashMap<>();
                        // "mcod" is always "0", while "motion_info" is "1" or "0" depending on
                        // isEnableShake.
                        privacyConfig.put("mcod", "0");
                        privacyConfig.put("motion_info", mediaConfig.isEnableShake() ? "1" : "0");
                        return privacyConfig;
                    }
                }).build());
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                // The flag is set before the listener is notified, so a load started from
                // onInitSuccess already sees true.
                initSuccess.set(true);
                listener.onInitSuccess();
            }

            @Override
            public void fail(int code, String msg) {
                // Clearing the flag means an earlier success does not outlast a failed
                // re-initialisation.
                initSuccess.set(false);
                listener.onInitFail(code, msg);
            }
        });
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_TT;
    }

    /**
     * Only mediaConfig's data is sent to updateAdConfig; no other builder field is set.
     */
    public void putMediaGlobalSettings(Context context, MediaConfig mediaConfig, String gdtAppParamAppId, String gdtAppParamKey) {
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(mediaConfig.getData())
                .build());
    }
}
