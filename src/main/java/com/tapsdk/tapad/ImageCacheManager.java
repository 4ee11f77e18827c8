/*
 * Fetches the SDK's global configuration from "/sdk-config/global_config_v2" and caches it in the
 * process-wide singleton. The protobuf request carries the media id, WeChat SDK presence, the
 * dynamic params version, a device object and optionally collected device ids. Each successful
 * response replaces global and drives side effects: saving the adn_did, persisting compass
 * settings, storing experiment params, applying dynamic params and refreshing the host whitelist.
 * fetchGlobalConfig is synchronized, so concurrent calls, including those from
 * fetchGlobalConfigAsync, run one at a time. 5xx failures are counted until three trip
 * configApiAbnormal, and from then on the cached value is returned without a request.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.TapAdReq$AdnDevice;
import com.tapsdk.tapad.model.entities.TapAdReq$DeviceIds;
import com.tapsdk.tapad.model.entities.TapAdReq$DeviceObject;
import com.tapsdk.tapad.model.entities.TapAdReq$GlobalConfigRequest;
import com.tapsdk.tapad.model.entities.TapAdResp$GlobalConfigResponse;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;

public final class ImageCacheManager {
    /**
     * Lazy holder idiom: INSTANCE is created when Holder is first initialized, on first access to
     * Holder.INSTANCE.
     */
    public static final class Holder {
        public static final ImageCacheManager INSTANCE = new ImageCacheManager();
    }
    /**
     * Counts 5xx HTTP failures since the last completed fetch; reaching 3 sets configApiAbnormal.
     * Other status codes neither increment nor reset it.
     */
    public final AtomicInteger failureCount = new AtomicInteger(0);
    /**
     * Once true, fetchGlobalConfig makes no request and returns whatever global holds, which may
     * be null.
     */
    public volatile boolean configApiAbnormal = false;
    // 从网络请求得到的setting
    public volatile GlobalConfigModel global = null;

    /**
     * Created lazily by collectDeviceIds with double-checked locking. volatile makes the fully
     * built collector visible to threads that skip the lock.
     */
    public volatile DeviceIdCollector deviceIdCollector;

    /**
     * 采集设备 ID。
     *
     * @param tapAdConfig SDK 配置
     * @return 采集结果；采集失败或无法创建采集器时返回空字符串
     */
    public final String collectDeviceIds(TapAdConfig tapAdConfig) {
        try {
            DeviceIdCollector collector;
            // Fast path that reuses an existing collector without taking the lock.
            if (deviceIdCollector != null) {
                collector = deviceIdCollector;
            } else {
                Context ctx = AppContextHolder.context;
                // Without an application context no collector can be made, so the method falls
                // through and returns "".
                if (ctx == null) {
                    collector = null;
                } else {
                    // The second null check inside the lock ensures only one collector is created
                    // when threads race here.
                    synchronized (this) {
                        if (deviceIdCollector == null) {
                            deviceIdCollector = new DeviceIdCollector(ctx);
                        }
                        collector = deviceIdCollector;
                    }
                }
            }
            if (collector != null) {
                HashMap<String, String> androidId = new HashMap<>();
                // The same Android ID is read twice and placed in two separate maps under the keys
                // "android_id" and "androidId". An empty value leaves its map empty.
                String androidId1 = DeviceInfoUtil.getAndroidId(AppContextHolder.context, tapAdConfig);
                if (!TextUtils.isEmpty(androidId1)) androidId.put("android_id", androidId1);

                HashMap<String, String> androidId_ = new HashMap<>();
                String androidId2 =  DeviceInfoUtil.getAndroidId(AppContextHolder.context, tapAdConfig);
                if (!TextUtils.isEmpty(androidId2)) androidId_.put("androidId", androidId2);
                HashMap<String, String> AAD = new HashMap<>();
                // The AAD entry is added only when a custom controller exists and allows Android
                // ID use. Any failure while reading or encoding is ignored, which leaves AAD
                // empty.
                if (tapAdConfig != null && tapAdConfig.mCustomController != null && tapAdConfig.mCustomController.isCanUseAndroidId()) {
                    try {
                        String encoded = AndroidIdEncoder.encode(AndroidIdEncoder.read(AppContextHolder.context, 13));
                        if (!TextUtils.isEmpty(encoded)) {
                            AAD.put("AAD", encoded);
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // The collector combines the three maps into the returned string.
                return collector.collect(androidId, androidId_, AAD);
            }
        } catch (Throwable t) {
            // 此处作最后兜底，保证不抛出
            //获取失败
            t.getMessage();
        }
        // Reached when no collector could be made or when anything above threw.
        return "";
    }

    /**
     * Runs fetchGlobalConfig on AsyncTaskRunner. Because that method is synchronized, overlapping
     * async calls still run one at a time.
     */
    public final AsyncTaskRunner.AsyncResult<GlobalConfigModel> fetchGlobalConfigAsync(TapAdConfig tapAdConfig, boolean forceRefresh) {
        return AsyncTaskRunner.submit(() -> fetchGlobalConfig(tapAdConfig, forceRefresh));
    }

    /**
     * Without forceRefresh the cached config is reused once one exists; with it, a new request.
     * HttpStatusException is rethrown after the failure is counted.
     */
    public final synchronized GlobalConfigModel fetchGlobalConfig(TapAdConfig tapAdConfig, boolean forceRefresh) throws IOException, JSONException {
        // Returns the cached value without any network call once the 5xx limit has been hit, even
        // when forceRefresh is set.
        if (configApiAbnormal) {
            //接口异常
            TapADLogger.e("configuration api is abnormal");
            return global;
        }
        // The cache is served only when global is non-null and forceRefresh is false.
        if (!(global == null || forceRefresh)) {
            return global;
        }
        // The logger returned here is what sends the request below. The header and URL parameter
        // maps are sent empty.
        TaggedLogger logger = TaggedLoggerProvider.LogHolder.INSTANCE.create("TapAdSDK");
        HashMap<String, String> header = new HashMap<>();
        HashMap<String, String> urlParams = new HashMap<>();

        // In protobuf-lite, copyOnWrite before each setter gives the builder its own mutable
        // instance, so building does not mutate a message already handed out.
        GeneratedMessageLite.Builder configRequest = TapAdReq$GlobalConfigRequest.newBuilder();
        long mediaId = tapAdConfig.mMediaId;
        configRequest.copyOnWrite();
        TapAdReq$GlobalConfigRequest.setMediaId((TapAdReq$GlobalConfigRequest) configRequest.instance, mediaId);
        configRequest.copyOnWrite();
        TapAdReq$GlobalConfigRequest.setDefaultPlatform((TapAdReq$GlobalConfigRequest) configRequest.instance);
        configRequest.copyOnWrite();
        TapAdReq$GlobalConfigRequest.setDefaultSdkVersion((TapAdReq$GlobalConfigRequest) configRequest.instance);

        // --- detect whether the WeChat open SDK is present ---
        int networkType = 0;
        // All three classes must load for the flag to become 1. A missing one throws and leaves 0,
        // which is then sent as status 2.
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            Class.forName("com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram$Req");
            Class.forName("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            networkType = 1;
        } catch (Throwable ignored) {
        }
        configRequest.copyOnWrite();
        TapAdReq$GlobalConfigRequest.setWechatSdkStatus((TapAdReq$GlobalConfigRequest) configRequest.instance, networkType == 1 ? 1 : 2);

        // --- include current dynamic params version ---
        long dynamicParamsVersion = DynamicParamStore.getInstance().version;
        configRequest.copyOnWrite();
        TapAdReq$GlobalConfigRequest.setDynamicParamsVersion((TapAdReq$GlobalConfigRequest) configRequest.instance, dynamicParamsVersion);

        // The device object is best effort: a null context or any exception while building leaves
        // it null, and the request is then sent without a device field.
        TapAdReq$DeviceObject deviceObject = null;
        try {
            final Context appContext = AppContextHolder.context;
            if (appContext != null) {
                final GeneratedMessageLite.Builder deviceObjectB = TapAdReq$DeviceObject.newBuilder();
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setDefaultOsType((TapAdReq$DeviceObject) deviceObjectB.instance);

                String osv = Build.VERSION.RELEASE;
                // A null release string is sent as "unknown".
                if (osv == null) osv = "unknown";
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setOsVersion((TapAdReq$DeviceObject) deviceObjectB.instance, osv);
                String model = Build.MODEL;
                String modelStr;
                if (model == null || model.length() == 0) {
                    modelStr = "";
                } else {
                    // Long model names are cut to 40 characters; a 50-character model sends its
                    // first 40.
                    modelStr = model.length() > 40 ? model.substring(0, 40) : model;
                }
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setModel((TapAdReq$DeviceObject) deviceObjectB.instance, modelStr);
                String oaid = DeviceInfoUtil.getOaid();
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setOaid((TapAdReq$DeviceObject) deviceObjectB.instance, oaid);

                String fingerprint = Build.FINGERPRINT;
                String fingerprintStr = fingerprint == null ? "" : fingerprint;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setFingerprint((TapAdReq$DeviceObject) deviceObjectB.instance, fingerprintStr);

                String buildProduct = Build.PRODUCT;
                String buildProductStr = buildProduct == null ? "" : buildProduct;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setProduct((TapAdReq$DeviceObject) deviceObjectB.instance, buildProductStr);

                String manufacturer = Build.MANUFACTURER;
                String manufacturerStr = manufacturer == null ? "" : manufacturer;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setManufacturer((TapAdReq$DeviceObject) deviceObjectB.instance, manufacturerStr);

                String buildDevice = Build.DEVICE;
                String buildDeviceStr = buildDevice == null ? "" : buildDevice;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setDeviceName((TapAdReq$DeviceObject) deviceObjectB.instance, buildDeviceStr);

                String buildHardware = Build.HARDWARE;
                String buildHardwareStr = buildHardware == null ? "" : buildHardware;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setHardware((TapAdReq$DeviceObject) deviceObjectB.instance, buildHardwareStr);

                // Width holds the longer side, height the shorter one
                final int[] sizeArray = new int[2];
                DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
                int sw = metrics.widthPixels;
                int sh = metrics.heightPixels;
                // For example, a portrait 1080x2400 screen is swapped to width 2400 and height
                // 1080; a landscape 2400x1080 screen stays as it is.
                if (sh > sw) { int t = sw; sw = sh; sh = t; }
                sizeArray[0] = sw;
                sizeArray[1] = sh;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setScreenWidth((TapAdReq$DeviceObject) deviceObjectB.instance, sizeArray[0]);
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setScreenHeight((TapAdReq$DeviceObject) deviceObjectB.instance, sizeArray[1]);

                DeviceType deviceType = DeviceInfoUtil.isTablet(appContext)
                        ? DeviceType.DeviceType_pad
                        : DeviceType.DeviceType_mobile;
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setDeviceType((TapAdReq$DeviceObject) deviceObjectB.instance, deviceType);

                // Index 0 is read as free space and index 1 as total. Total is sent only when
                // positive, while free is sent when zero or more, so a zero free value is still
                // reported.
                long[] storageInfo = DeviceInfoUtil.getStorageInfo();
                long totalStorage = storageInfo[1];
                if (totalStorage > 0) {
                    deviceObjectB.copyOnWrite();
                    TapAdReq$DeviceObject.setDiskTotal((TapAdReq$DeviceObject) deviceObjectB.instance, totalStorage);
                }

                long freeStorage = storageInfo[0];
                if (freeStorage >= 0) {
                    deviceObjectB.copyOnWrite();
                    TapAdReq$DeviceObject.setDiskFree((TapAdReq$DeviceObject) deviceObjectB.instance, freeStorage);
                }

                // The value is in kilobytes and is converted to bytes; for example, 4,000,000 kB
                // is sent as 4,096,000,000.
                long totalRamKb = DeviceInfoUtil.getTotalMemoryKb();
                if (totalRamKb > 0) {
                    deviceObjectB.copyOnWrite();
                    TapAdReq$DeviceObject.setMemoryTotal((TapAdReq$DeviceObject) deviceObjectB.instance, totalRamKb * 1024L);
                }

                final GeneratedMessageLite.Builder deviceIdsB = TapAdReq$DeviceIds.newBuilder();
                String androidId = DeviceInfoUtil.getAndroidId(appContext, tapAdConfig);
                // An empty Android ID is left out of the ids message.
                if (!TextUtils.isEmpty(androidId)) {
                    deviceIdsB.copyOnWrite();
                    TapAdReq$DeviceIds.setAndroidId((TapAdReq$DeviceIds) deviceIdsB.instance, androidId);
                }
                IdentityInfo identity = IdentityInfo.IdentityHolder.INSTANCE;
                String imei = identity.getImei();
                // The IMEI and its lower-cased hash are set together, and only when an IMEI is
                // available.
                if (!TextUtils.isEmpty(imei)) {
                    deviceIdsB.copyOnWrite();
                    TapAdReq$DeviceIds.setImei((TapAdReq$DeviceIds) deviceIdsB.instance, imei);
                    String imeiHash = HashUtil.hash(imei).toLowerCase();
                    deviceIdsB.copyOnWrite();
                    TapAdReq$DeviceIds.setImeiHash((TapAdReq$DeviceIds) deviceIdsB.instance, imeiHash);
                }
                // Unlike the other ids, oaidDir is set without an emptiness check.
                String oaidDir = identity.oaidDir.read();
                deviceIdsB.copyOnWrite();
                TapAdReq$DeviceIds.setOaidDir((TapAdReq$DeviceIds) deviceIdsB.instance, oaidDir);

                // The ids message is built and nested before the device object itself is built, so
                // the ids are included in the device message.
                final TapAdReq$DeviceIds deviceIds = (TapAdReq$DeviceIds) deviceIdsB.build();
                deviceObjectB.copyOnWrite();
                TapAdReq$DeviceObject.setDeviceIds((TapAdReq$DeviceObject) deviceObjectB.instance, deviceIds);

                deviceObject = (TapAdReq$DeviceObject) deviceObjectB.build();
            }
        } catch (Exception e) {
            TapADLogger.e("Error building DeviceObject", e);
            deviceObject = null;
        }
        if (deviceObject != null) {
            configRequest.copyOnWrite();
            TapAdReq$GlobalConfigRequest.setDevice((TapAdReq$GlobalConfigRequest) configRequest.instance, deviceObject);
        }

        // --- device_info_collection_switch: collect device ids when the switch is on ---
        if (((Integer) RemoteConfig.get("device_info_collection_switch", Integer.class, 0)).intValue() == 1) {
            String deviceIdJson = collectDeviceIds(tapAdConfig);
            if (!TextUtils.isEmpty(deviceIdJson)) {
                configRequest.copyOnWrite();
                TapAdReq$GlobalConfigRequest.setDeviceInfo((TapAdReq$GlobalConfigRequest) configRequest.instance, deviceIdJson);
            }
        }

        // --- include cached adn device in GlobalConfigRequest ---
        try {
            // Failures while reading the cached adn device are logged and the request goes ahead
            // without it.
            TapAdReq$AdnDevice adnDevice = AdnDeviceManager.getInstance(AppContextHolder.context).getCachedDevice();
            if (adnDevice != null) {
                configRequest.copyOnWrite();
                TapAdReq$GlobalConfigRequest.setAdnDevice((TapAdReq$GlobalConfigRequest) configRequest.instance, adnDevice);
            }
        } catch (Throwable t) {
            TapADLogger.e("Failed to build AdnDevice for GlobalConfigRequest: " + t.getMessage());
        }

        TapAdReq$GlobalConfigRequest request = (TapAdReq$GlobalConfigRequest) configRequest.build();
        try {
            // Sends the request and parses the reply as a GlobalConfigResponse. If the reply is
            // null, global keeps its previous value, failureCount is still reset, and that
            // previous value is returned.
            TapAdResp$GlobalConfigResponse response = logger.request("/sdk-config/global_config_v2", header, urlParams, request, TapAdResp$GlobalConfigResponse.getDefaultInstance());
            //configuration fetched from network
            if (response != null) {

                // --- save adn_did from GlobalConfigResponse ---
                if (response.hasAdnDevice()) {
                    try {
                        TapAdReq$AdnDevice adnDeviceResp = response.getAdnDevice();
                        // Only a non-empty adn_did is saved, and a save failure does not stop the
                        // rest of the response handling.
                        if (adnDeviceResp != null && !TextUtils.isEmpty(adnDeviceResp.getAdnDid())) {
                            AdnDeviceManager.getInstance(AppContextHolder.context).saveAdnDid(adnDeviceResp.getAdnDid());
                        }
                    } catch (Throwable t) {
                        TapADLogger.e("Failed to save adn_did from GlobalConfigResponse: " + t.getMessage());
                    }
                }

                // global is replaced before the side effects below. If one of them throws out of
                // the method, the new config stays cached but failureCount is not reset.
                global = new GlobalConfigModel(response);

                // --- persist compass configuration: first non-blank host wins, else the default ---
                GlobalConfigModel compassModel = global;
                if (compassModel != null) {
                    Context ctx = AppContextHolder.context;
                    if (ctx != null) {
                        try {
                            // The default host is kept unless a non-blank candidate exists. For
                            // example, ["", "  h1  ", "h2"] gives "h1".
                            String host = CompassDefaults.defaultHost;
                            CompassConfigStore store = new CompassConfigStore(ctx, host);
                            List<String> compassHosts = compassModel.compassHosts;
                            if (compassHosts != null && !compassHosts.isEmpty()) {
                                for (String candidate : compassHosts) {
                                    if (CompassConfigStore.isBlank(candidate)) {
                                        continue;
                                    }
                                    host = candidate.trim();
                                    break;
                                }
                            }
                            List<String> entries = CompassConfigStore.normalize(compassModel.compassEntries);
                            int interval = compassModel.compassInterval;
                            // A non-positive interval is stored as 1; for example, both 0 and -5
                            // become 1.
                            store.save(host, entries, interval <= 0 ? 1 : interval);
                        } catch (Throwable t) {
                            TapADLogger.e("ConfigurationModel: persistCompassConfiguration error", t);
                        }
                    }
                }

                // --- experiment config: store each experiment param ---
                if (global.experimentConfig != null && !global.experimentConfig.params.isEmpty()) {
                    reportExperimentConfigs(global.experimentConfig.params);
                }

                // --- sdk_dynamic_params: apply to DynamicParamStore ---
                try {
                    if (response.hasSdkDynamicParams()) {
                        DynamicParamStore.getInstance().apply(response.getSdkDynamicParams());
                    }
                } catch (Throwable t) {
                    TapADLogger.e("Failed to apply sdk_dynamic_params from GlobalConfigResponse: " + t.getMessage());
                }

                // The whitelist comes from RemoteConfig, not directly from this response. An empty
                // string becomes "[]", which leaves NetworkConfig.hostWhitelist unchanged. A
                // malformed string makes the JSONArray constructor throw JSONException out of this
                // method.
                String hosts = (String) RemoteConfig.get("net_host_whitelist", String.class, "");
                JSONArray jsonArray = new JSONArray(TextUtils.isEmpty(hosts) ? "[]" : hosts);
                if (jsonArray.length() > 0) {
                    ArrayList<String> values = new ArrayList<>();
                    // The entries are collected before the shared list is cleared, so an exception
                    // while reading leaves the old whitelist intact. An array holding only empty
                    // strings clears the whitelist.
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                                values.add(jsonArray.getString(i));
                            }
                        }
                        List<String> list = NetworkConfig.hostWhitelist;
                        list.clear();
                        list.addAll(values);
                    } catch (Exception e) {
                        //获取NET_HOST_WHITELIST(服务端配置) error
                    }
                }
            }
            // Any completed call resets the 5xx counter, so only failures since the last completed
            // fetch count.
            failureCount.set(0);
            return global;
        } catch (HttpStatusException e) {
            //HttpStatusException
            //configuration fetched from network fail
            TapADLogger.e("configuration fetched from network fail status code:" + e.statusCode);
            int statusCode = e.statusCode;
            // For example, 503, 500 and 502 in a row trip the flag on the third failure, while a
            // 404 neither counts nor resets. The exception is rethrown either way.
            if (statusCode >= 500 && statusCode < 600 && failureCount.addAndGet(1) >= 3) {
                configApiAbnormal = true;
            }
            throw e;
        }
    }

    /**
     * 保存实验参数：key 加 "exp_" 前缀，分别写入 1 和 2 两处；
     * 值能解析为整数时按整数保存，否则按字符串保存。
     */
    public static void reportExperimentConfigs(ArrayList<ExperimentParam> experimentParamArrayList) {
        for (int i = 0; i < experimentParamArrayList.size(); i++) {
            ExperimentParam param = experimentParamArrayList.get(i);
            // An entry whose key or value is empty is skipped.
            if (param.key.isEmpty() || param.value.isEmpty()) {
                continue;
            }
            try {
                // An integer string such as "42" is stored as Integer 42. A value like "abc" or
                // "4.2" throws NumberFormatException and is stored as a string by the catch branch
                // below.
                int valueInt = Integer.parseInt(param.value);
                String key = param.key;
                Integer boxedValue = valueInt;
                // Nothing is stored without an application context. The stored key is "exp_" plus
                // the param key; for example, "color" becomes "exp_color".
                if (AppContextHolder.context != null && key != null && key.length() != 0) {
                    try {
                        String storeKey = "exp_".concat(key);
                        KeyValueStore.getInstance().put(storeKey, boxedValue, 1);
                        KeyValueStore.getInstance().put(storeKey, boxedValue, 2);
                    } catch (IllegalStateException e) {
                        e.getMessage();
                    } catch (Exception e) {
                        // ignored
                    }
                }
            } catch (Exception e) {
                String key = param.key;
                String value = param.value;
                if (AppContextHolder.context != null && key != null && key.length() != 0) {
                    try {
                        String storeKey = "exp_".concat(key);
                        KeyValueStore.getInstance().put(storeKey, value, 1);
                        KeyValueStore.getInstance().put(storeKey, value, 2);
                    } catch (IllegalStateException e1) {
                        e1.getMessage();
                    } catch (Exception e1) {
                        // ignored
                    }
                }
            }
        }
    }
}
