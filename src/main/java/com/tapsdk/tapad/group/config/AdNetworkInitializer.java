/*
 * Sets up ad network adapters and keeps the per-space ad configuration used by the rest of the
 * SDK. init builds a MediaConfig for the AD_TAP network and stores it in mediaConfigs. It then
 * starts a thread that loads that network's adapter holder class by reflection and calls its init,
 * and fetches the remote media config through MediaConfigHandler. All of these share the counters
 * pendingInits and successInits and the flag allCompleted, and checkInitComplete tells the
 * listener once nothing is pending and the flag is set. requestSpaceConfig posts a protobuf
 * request carrying the cached version of each space, and parseSpaceConfigResponse turns the reply
 * into AdSpaceConfig and AdCodeBitConfig entries, which cacheAdSpaceConfig stores.
 * loadLocalSpaceConfig takes space ids from a bundled asset and runs that same request and parse
 * path, and updateGlobalSettings pushes new global settings into each stored MediaConfig and its
 * adapter.
 */
package com.tapsdk.tapad.group.config;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.NotificationConfig;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.constants.Constants;
import com.tapsdk.tapad.group.entities.DirichletSdk.AdSpaceBitConfig;
import com.tapsdk.tapad.group.entities.DirichletSdk.AppObject;
import com.tapsdk.tapad.group.entities.DirichletSdk.DeviceObject;
import com.tapsdk.tapad.group.entities.DirichletSdk.SdkObject;
import com.tapsdk.tapad.group.entities.DirichletSdk.SpaceConfigRequest;
import com.tapsdk.tapad.group.entities.DirichletSdk.SpaceConfigResponse;
import com.tapsdk.tapad.group.entities.SdkCommon;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.AdDisplayConfig;
import com.tapsdk.tapad.AdNoopCallback;
import com.tapsdk.tapad.AdInitCallback;
import com.tapsdk.tapad.MediaGlobalSettings;
import com.tapsdk.tapad.protobuf.GeneratedMessageLite;
import com.tapsdk.tapad.DeviceInfo;
import com.tapsdk.tapad.BidType;
import com.tapsdk.tapad.HttpClientHelper;
import com.tapsdk.tapad.SpaceConfigCallbackWrapper;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.ExposureConditionParser;
import com.tapsdk.tapad.ClassNameBuilder;
import com.tapsdk.tapad.AdGlobalState;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide holder of media configs and cached space configs, reached through getInstance;
 * parseSpaceConfigResponse, updateGlobalSettings, checkInitComplete and cacheAdSpaceConfig are
 * synchronized on this object, so they never run their bodies at the same time on one instance.
 */
public final class AdNetworkInitializer {
    /**
     * Shared helper that fetches media config and supplies the device, app, HTTP client and header
     * pieces that requestSpaceConfig assembles into its request.
     */
    public final DeviceInfo requestHelper = new DeviceInfo();
    /**
     * Set by init; requestSpaceConfig reads mMediaId from it, so init must run before any space
     * config request or that call fails on a null reference.
     */
    public DirichletAdConfig adConfig;

    /**
     * One MediaConfig per network type; parseSpaceConfigResponse drops any ad code whose network
     * has no entry here, so it filters which networks can appear in the cached ad lists.
     */
    public final ConcurrentHashMap mediaConfigs;
    /**
     * Cached space configs keyed by numeric space id; their version values are sent back to the
     * server in requestSpaceConfig and decide in cacheAdSpaceConfig whether a new reply replaces
     * an entry.
     */
    public final ConcurrentHashMap adSpaceConfigs;
    /**
     * Ad code lists keyed by the same space id as adSpaceConfigs; cacheAdSpaceConfig writes both
     * maps together so a space's config and its list always come from one reply.
     */
    public final ConcurrentHashMap adSpaceAdLists;
    /**
     * Package prefix of each network's adapter; the holder class name is built from it, and a
     * network with no entry here is counted as finished without any adapter call.
     */
    public final HashMap adapterClassNames;
    /**
     * Volatile so the double-checked locking in getInstance cannot hand another thread a reference
     * to a half-built instance.
     */
    public static volatile AdNetworkInitializer instance;

    /**
     * The first null check skips the lock once the instance exists; the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static AdNetworkInitializer getInstance() {
        if (instance == null) {
            synchronized (AdNetworkInitializer.class) {
                if (instance == null) {
                    instance = new AdNetworkInitializer();
                }
            }
        }
        return instance;
    }

    /**
     * Fills the adapter prefix table for the four known networks; the three maps of configs start
     * empty and fill only through init and parseSpaceConfigResponse.
     */
    public AdNetworkInitializer() {
        mediaConfigs = new ConcurrentHashMap<AdNetworkType, MediaConfig>();
        adSpaceConfigs = new ConcurrentHashMap<Long, AdSpaceConfig>();
        adSpaceAdLists = new ConcurrentHashMap<Long, ArrayList<AdCodeBitConfig>>();
        adapterClassNames = new HashMap<AdNetworkType, String>();
        adapterClassNames.put(AdNetworkType.AD_TT, "com.tapsdk.tapad.lib_csjadapter");
        adapterClassNames.put(AdNetworkType.AD_GDT, "com.tapsdk.tapad.lib_gdtadapter");
        adapterClassNames.put(AdNetworkType.AD_TAP, "com.tapsdk.tapad.lib_tapadadapter");
        adapterClassNames.put(AdNetworkType.AD_IQY, "com.tapsdk.tapad.lib_iqyadapter");
    }

    /**
     * Starts initialization without blocking the caller: the adapter init runs on its own thread
     * and the media config fetch completes through its callback, and the listener is told the
     * result only through checkInitComplete.
     */
    public final void init(final Context context, final DirichletAdConfig config, final DirichletSdk.InitListener listener) {
        this.adConfig = config;
        AdGlobalState globalState = AdGlobalState.getInstance();
        MediaGlobalSettings mediaGlobalSettings;
        // The settings are read under the AdGlobalState lock, the same lock requestSpaceConfig
        // takes when it serializes them, so a half-updated settings object is not read.
        synchronized (globalState) {
            mediaGlobalSettings = globalState.mediaGlobalSettings;
        }
        // init sets up only the AD_TAP network, so mediaConfigs holds just that entry until
        // something else adds more.
        AdNetworkType type = AdNetworkType.AD_TAP;
        MediaConfig mediaConfig = new MediaConfig();
        mediaConfig.mediaId = String.valueOf(config.mMediaId);
        mediaConfig.isCanUseRecordAudio = true;
        mediaConfig.directDownloadNetworkType = 4;
        mediaConfig.type = type;
        mediaConfig.isCanUseWifiState = config.mCustomController.isCanUseWifiState();
        mediaConfig.theme = 0;
        mediaConfig.enableShake = config.shakeEnabled;
        mediaConfig.isDebug = config.mIsDebug;
        mediaConfig.isSupportMultiProcess = false;
        mediaConfig.isCanGetInstallList = config.mCustomController.alist();
        mediaConfig.isCanUseAndroidId = config.mCustomController.isCanUseAndroidId();
        mediaConfig.isAllowShowNotify = true;
        mediaConfig.mediaName = config.mMediaName;
        mediaConfig.mediaKey = config.mMediaKey;
        mediaConfig.tapClientId = config.mTapClientId;
        mediaConfig.baseData = config.data;
        mediaConfig.data = config.data;
        mediaConfig.isCanUsePhoneState = config.mCustomController.isCanUsePhoneState();
        mediaConfig.isCanUseWriteExternal = config.mCustomController.isCanUseWriteExternal();
        mediaConfig.isCanUseLocation = config.mCustomController.isCanUseLocation();
        mediaConfig.channel = 999L;
        mediaConfig.isPreLoad = true;
        mediaConfig.isSoate = true;
        mediaConfig.isSdkVersionNoLimited = false;
        mediaConfig.isCanUsePhoneMacAddress = true;
        mediaConfig.isPersonalServerAd = true;
        mediaConfig.isAdxServerAd = true;
        mediaConfig.isCanListeningInstall = true;
        // The global settings snapshot from above is applied to this config before it is stored,
        // so every later reader sees the config with those settings.
        mediaConfig.applyMediaGlobalSettings(mediaGlobalSettings);
        // Stored before the init thread starts, so later updateGlobalSettings and space config
        // parsing can find this network even while its adapter is still initializing.
        mediaConfigs.put(type, mediaConfig);
        // The flag starts false and is passed to MediaConfigHandler and AdInitCallback along with
        // the counters; checkInitComplete fires only after it becomes true.
        final AtomicBoolean allCompleted = new AtomicBoolean(false);
        final AtomicInteger pendingInits = new AtomicInteger(0);
        final AtomicInteger successInits = new AtomicInteger(0);
        // The count is raised before the thread starts so a fast failure inside it goes 1 to 0
        // rather than 0 to -1, which checkInitComplete would never treat as done.
        pendingInits.addAndGet(1);
        startInitThread(pendingInits, allCompleted, successInits, context, type, mediaConfig, listener);
        AdSdkManager.getInstance().report(3, Collections.emptyMap());
        // The handler gets the same counters, flag, listener and settings snapshot, so the media
        // config reply and the adapter init feed the same completion check.
        requestHelper.fetchMediaConfig(config.mMediaId, new MediaConfigHandler(this, pendingInits, allCompleted, successInits, listener, config, mediaGlobalSettings, context));
        AdSdkManager.getInstance().report(61, Collections.emptyMap());
        // A second fetch for the same media id whose callback ignores the result.
        requestHelper.fetchMediaConfig(config.mMediaId, new AdNoopCallback());
    }

    /**
     * Runs initAdNetwork on a new plain thread, so the reflective class loading and the adapter's
     * init never run on the thread that called init.
     */
    public final void startInitThread(final AtomicInteger pendingInits, final AtomicBoolean allCompleted, final AtomicInteger successInits, final Context context, final AdNetworkType type, final MediaConfig mediaConfig, final DirichletSdk.InitListener listener) {
        Thread thread = new Thread(() -> initAdNetwork(pendingInits, allCompleted, successInits, context, type, mediaConfig, listener));
        thread.start();
    }

    /**
     * When there is an adapter prefix, a failed reflective call lowers pendingInits and rechecks
     * completion here; a successful call leaves that to the AdInitCallback it passed in.
     */
    void initAdNetwork(final AtomicInteger pendingInits, final AtomicBoolean allCompleted, final AtomicInteger successInits, final Context context, final AdNetworkType type, final MediaConfig mediaConfig, final DirichletSdk.InitListener listener) {
        String adapterName = (String) adapterClassNames.get(type);
        if (TextUtils.isEmpty(adapterName)) {
            pendingInits.decrementAndGet();
            checkInitComplete(pendingInits, allCompleted, successInits, listener);
        } else {
            // The adapter's entry class is resolved by name, e.g. "<package>.TapXxxManagerHolder"
            String initHolderName = ClassNameBuilder.concat(adapterName, ".Tap").append(type.getName()).append("ManagerHolder").toString();
            // The start time goes into AdInitCallback, presumably for measuring how long the
            // adapter took to init.
            long start = System.currentTimeMillis();
            final Map<String, Object> map = new HashMap<>();
            map.put("ad_network_type", type.getValue());
            map.put("ad_network_media_id", mediaConfig.getMediaId());
            // Only these three networks add their SDK and adapter version fields to the report;
            // for AD_TAP the map holds just the type and media id.
            if (type == AdNetworkType.AD_TT) {
                map.put("csj_sdk_version", AdGlobalState.getInstance().getSdkVersion(AdNetworkType.AD_TT));
                map.put("csj_sdk_adapter_version", AdGlobalState.getInstance().getAdapterVersion(AdNetworkType.AD_TT));
            }
            if (type == AdNetworkType.AD_GDT) {
                map.put("gdt_sdk_version", AdGlobalState.getInstance().getSdkVersion(AdNetworkType.AD_GDT));
                map.put("gdt_sdk_adapter_version", AdGlobalState.getInstance().getAdapterVersion(AdNetworkType.AD_GDT));
            }
            if (type == AdNetworkType.AD_IQY) {
                map.put("iqy_sdk_version", AdGlobalState.getInstance().getSdkVersion(AdNetworkType.AD_IQY));
                map.put("iqy_sdk_adapter_version", AdGlobalState.getInstance().getAdapterVersion(AdNetworkType.AD_IQY));
            }

            AdSdkManager.getInstance().report(8, map);
            try {
                // The holder class needs a public no-argument constructor; getMethod also needs a
                // public init whose second parameter is exactly the runtime class of mediaConfig,
                // since getMethod matches parameter types exactly.
                Class<?> clazz = Class.forName(initHolderName);
                Object obj = clazz.getDeclaredConstructor().newInstance();
                Method initDirichletAdBackend = clazz.getMethod("init", Context.class, mediaConfig.getClass(), IAdIpc.IInitListener.class);
                initDirichletAdBackend.invoke(obj, context, mediaConfig, new AdInitCallback(this, type, mediaConfig, start, pendingInits, successInits, allCompleted, listener));
                AdSdkManager.getInstance().report(6, map);
            } catch (ClassNotFoundException ex1) {
                DirichletADLogger.e("广告网络初始化错误，找不到类：" + initHolderName);
                map.put("error_code", Constants.SDK_INIT_ERROR_CODE);
                map.put("error_msg", ex1.getMessage());
                pendingInits.decrementAndGet();
                checkInitComplete(pendingInits, allCompleted, successInits, listener);
                AdSdkManager.getInstance().report(7, map);
            } catch (NoSuchMethodException ex2) {
                DirichletADLogger.e("广告网络初始化错误，找不到方法");
                ex2.printStackTrace();
                map.put("error_code", Constants.SDK_INIT_ERROR_CODE);
                map.put("error_msg", ex2.getMessage());
                pendingInits.decrementAndGet();
                checkInitComplete(pendingInits, allCompleted, successInits, listener);
                AdSdkManager.getInstance().report(7, map);
            } catch (Exception ex) {
                DirichletADLogger.e("广告网络初始化错误：" + ex.getMessage());
                ex.printStackTrace();
                map.put("error_code", Constants.SDK_INIT_ERROR_CODE);
                map.put("error_msg", ex.getMessage());
                pendingInits.decrementAndGet();
                checkInitComplete(pendingInits, allCompleted, successInits, listener);
                AdSdkManager.getInstance().report(7, map);
            }
        }
    }

    /**
     * Calls the listener only when nothing is pending and allCompleted is true, e.g. pending 0,
     * flag true, successInits 0 gives onInitFail(-1, ...), while successInits 1 gives
     * onInitSuccess; with any pending work or the flag false it does nothing.
     */
    public final synchronized void checkInitComplete(AtomicInteger pendingInits, AtomicBoolean allCompleted, AtomicInteger successInits, DirichletSdk.InitListener listener) {
        if (listener != null && pendingInits.get() == 0 && allCompleted.get()) {
            if (successInits.get() > 0) {
                listener.onInitSuccess();
            } else {
                listener.onInitFail(-1, "无媒体初始化成功");
            }
        }
    }

    /**
     * Sends one request for all given spaces and returns at once; the reply reaches callback
     * through SpaceConfigCallbackWrapper on an OkHttp thread.
     */
    public final void requestSpaceConfig(List<Long> spaceIds, long groupId, SpaceConfigCallbackWrapper.SpaceConfigCallback callback) {
        HashMap map = new HashMap();
        // Builds the version map sent to the server, e.g. ids [101, 102] with 101 cached at
        // version 7 give {101: 7, 102: 0}; a duplicate id collapses into one entry, and a null id
        // makes the ConcurrentHashMap lookup throw.
        Iterator iterator = spaceIds.iterator();
        while (iterator.hasNext()) {
            Long spaceId = (Long) iterator.next();
            long version = 0L;
            if (adSpaceConfigs.containsKey(spaceId)) {
                version = ((AdSpaceConfig) Objects.requireNonNull(adSpaceConfigs.get(spaceId))).version;
            }
            map.put(spaceId, version);
        }
        DeviceInfo helper = requestHelper;
        long mediaId = adConfig.mMediaId;
        JSONObject settingsObject = new JSONObject();
        String settingsJson = null;
        // Any failure while serializing the settings is ignored and leaves settingsJson null,
        // which is later sent as an empty string rather than stopping the request.
        try {
            AdGlobalState globalState = AdGlobalState.getInstance();
            JSONObject globalSettings;
            synchronized (globalState) {
                globalSettings = globalState.mediaGlobalSettings.toJson();
            }
            settingsObject.put("media_global_settings", globalSettings);
            settingsJson = settingsObject.toString();
        } catch (Exception ignored) {
        }
        // With the protobuf lite builder, copyOnWrite is called before each change to
        // builder.instance, so the builder works on its own copy before mutating it.
        GeneratedMessageLite.Builder requestBuilder = SpaceConfigRequest.newBuilder();
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setMediaId((SpaceConfigRequest) requestBuilder.instance, mediaId);
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.getMutableSpaceVersionMap((SpaceConfigRequest) requestBuilder.instance).putAll(map);
        DeviceObject deviceObject = helper.deviceProvider.buildDeviceObject();
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setDevice((SpaceConfigRequest) requestBuilder.instance, deviceObject);
        AppObject appObject = helper.appProvider.buildAppObject();
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setApp((SpaceConfigRequest) requestBuilder.instance, appObject);
        SdkObject sdkObject = DeviceInfo.buildSdkObject();
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setSdk((SpaceConfigRequest) requestBuilder.instance, sdkObject);
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setGroupId((SpaceConfigRequest) requestBuilder.instance, groupId);
        SdkCommon.AdnDevice adnDevice = helper.deviceProvider.buildAdnDevice();
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setAdnDevice((SpaceConfigRequest) requestBuilder.instance, adnDevice);
        String globalSettingsValue = settingsJson == null ? "" : settingsJson;
        requestBuilder.copyOnWrite();
        SpaceConfigRequest.setMediaGlobalSettings((SpaceConfigRequest) requestBuilder.instance, globalSettingsValue);
        SpaceConfigRequest request = (SpaceConfigRequest) requestBuilder.build();
        // The space config endpoint is built on the configured base URL, and an empty parameter
        // map is appended.
        String url = HttpClientHelper.appendQueryParams(ApiUrlConfig.buildUrl(ApiUrlConfig.baseUrl, "/sdk-config/sdk_space_config"), new HashMap());
        Request.Builder httpBuilder = new Request.Builder().url(url);
        // Headers are added after the URL is fixed because addHeaders takes the final URL as
        // input.
        DeviceInfo.addHeaders(url, httpBuilder);
        // The body is the raw protobuf bytes of the request, sent as a POST with the protobuf
        // media type.
        httpBuilder.method("POST",
                RequestBody.create(Objects.requireNonNull(MediaType.parse("application/x-protobuf")), request.toByteArray()));
        helper.httpClient.newCall(httpBuilder.build()).enqueue(new SpaceConfigCallbackWrapper(callback));
    }

    /**
     * For each stored network, the current global settings are applied to its MediaConfig first
     * and then passed, with the two JSON strings, to that network's adapter holder.
     */
    public final synchronized void updateGlobalSettings(Context context, String localMediaSettings, String internalJson) {
        MediaGlobalSettings newSettings = AdGlobalState.getInstance().getMediaGlobalSettings();
        Set entries = mediaConfigs.entrySet();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            MediaConfig config = (MediaConfig) entry.getValue();
            if (config == null) {
                continue;
            }
            config.applyMediaGlobalSettings(newSettings);

            AdNetworkType type = (AdNetworkType) entry.getKey();
            // A network with no adapter prefix still gets its MediaConfig updated above but has no
            // adapter to call.
            String initHolderName = (String) adapterClassNames.get(type);
            if (TextUtils.isEmpty(initHolderName)) {
                continue;
            }

            String managerClassName = ClassNameBuilder.concat(initHolderName, ".Tap").append(type.getName()).append("ManagerHolder").toString();
            try {
                Class managerClass = Class.forName(managerClassName);
                Object managerHolder = managerClass.getDeclaredConstructor().newInstance();
                // Looked up with the config's exact runtime class as the second parameter, like
                // the init lookup in initAdNetwork.
                Method putMediaGlobalSettings = managerClass.getMethod("putMediaGlobalSettings", Context.class, config.getClass(), String.class, String.class);
                putMediaGlobalSettings.invoke(managerHolder, context, config, localMediaSettings, internalJson);
            } catch (NoSuchMethodException ex1) {
                type.toString();
                ex1.getMessage();
            } catch (Exception ex2) {
                type.toString();
                ex2.getMessage();
            }
        }
    }

    /**
     * Builds one AdSpaceConfig per space in the reply and one AdCodeBitConfig per usable ad code,
     * then hands each space to cacheAdSpaceConfig; newVersion and newType are copied onto every
     * space and code from this reply.
     */
    public final synchronized void parseSpaceConfigResponse(SpaceConfigResponse config, final long newVersion, final AdType newType) {
        Iterator iterator = config.getAdSpacesList().iterator();
        while (iterator.hasNext()) {
            AdSpaceBitConfig adSpace = (AdSpaceBitConfig) iterator.next();
            ArrayList adCodes = new ArrayList();
            // A space id that is not a decimal number throws here, which ends the whole loop;
            // spaces handled before it stay cached.
            long spaceId = Long.parseLong(adSpace.getSpaceId());
            // Zero or negative values from the server become defaults: 5 for concurrent count, 1
            // for template size, 20000 for the RTB timeout and 30000 for the waterfall timeout,
            // e.g. rtbTimeout 0 gives 20000.
            int adConcurrentCount = adSpace.getConcurrentCount() > 0 ? adSpace.getConcurrentCount() : 5;
            boolean preload = adSpace.getPreload();
            long version = adSpace.getVersion();
            String groupName = adSpace.getGroupName();
            int maxTemplateSize = adSpace.getMaxTemplateSize() > 0 ? adSpace.getMaxTemplateSize() : 1;
            long rtbTimeout = adSpace.getRtbTimeout() > 0L ? adSpace.getRtbTimeout() : 20000L;
            long waterfallTimeout = adSpace.getWaterfallTimeout() > 0L ? adSpace.getWaterfallTimeout() : 30000L;
            int serverBidding = adSpace.getServerBidding();
            boolean bothScreen = adSpace.getBothScreen();
            String sdkConfig = adSpace.getSdkConfig();
            // A null SDK config string is stored as an empty string.
            if (sdkConfig == null) {
                sdkConfig = "";
            }

            int orientation = adSpace.getOrientation();
            AdSpaceConfig adSpaceConfig = new AdSpaceConfig();
            adSpaceConfig.spaceId = spaceId;
            adSpaceConfig.preLoad = preload;
            adSpaceConfig.version = version;
            adSpaceConfig.groupId = groupName;
            adSpaceConfig.newVersion = newVersion;
            adSpaceConfig.concurrentCount = adConcurrentCount;
            adSpaceConfig.maxTemplateSize = maxTemplateSize;
            adSpaceConfig.rtbTimeout = rtbTimeout;
            adSpaceConfig.waterfallTimeout = waterfallTimeout;
            adSpaceConfig.serverBidding = serverBidding;
            adSpaceConfig.bothScreen = bothScreen;
            adSpaceConfig.screenOrientation = orientation;
            adSpaceConfig.sdkConfig = sdkConfig;

            Iterator codeIterator = adSpace.getAdCodesList().iterator();
            while (codeIterator.hasNext()) {
                com.tapsdk.tapad.group.entities.DirichletSdk.AdCodeBitConfig dirichletAdCode = (com.tapsdk.tapad.group.entities.DirichletSdk.AdCodeBitConfig) codeIterator.next();
                // Codes for a network with no entry in mediaConfigs are skipped; init in this
                // class stores only an AD_TAP entry.
                AdNetworkType type = AdNetworkType.getAdNetworkForValue(dirichletAdCode.getNetworkType().getNumber());
                MediaConfig mediaConfig = (MediaConfig) mediaConfigs.get(type);
                if (mediaConfig == null) {
                    continue;
                }

                String networkSpaceId = dirichletAdCode.getNetworkSpaceId();
                long price = dirichletAdCode.getPrice();
                int bidTypeValue = dirichletAdCode.getBidType();
                // Unknown bid type values fall back to RTB
                BidType bidType = BidType.RTB;
                // Scans every BidType for a matching value; with no match bidType stays RTB.
                for (BidType candidate : BidType.values()) {
                    if (bidTypeValue == candidate.value) {
                        bidType = candidate;
                        break;
                    }
                }
                int level = dirichletAdCode.getLevel();
                long timeout = dirichletAdCode.getTimeout();
                // A zero or negative per-code timeout becomes 1000.
                if (timeout <= 0L) {
                    timeout = 1000L;
                }
                AdNetworkType codeNetworkType = AdNetworkType.getAdNetworkForValue(dirichletAdCode.getNetworkType().getNumber());
                long duration = dirichletAdCode.getDuration();
                int weight = dirichletAdCode.getWeight();
                AdType adType = AdType.getAdTypeForValue(dirichletAdCode.getAdType());
                boolean enabled = dirichletAdCode.getEnabled();
                long floorPrice = dirichletAdCode.getFloorPrice();
                String adUnionMeta = dirichletAdCode.getAdUnionMeta();
                AdDisplayConfig adDisplayConfig = new AdDisplayConfig();
                JSONObject jsonObject = null;

                // A null or malformed meta string throws here and leaves jsonObject null, so all
                // shake and display fields keep the defaults of a new AdDisplayConfig.
                try {
                    jsonObject = new JSONObject(adUnionMeta);
                } catch (Exception ignored) {
                }

                if (jsonObject != null) {
                    // One try covers the whole block, so an error in any read stops the remaining
                    // reads and keeps the values already set.
                    try {
                        // Several key spellings are accepted for the shake switch
                        adDisplayConfig.shakeEnabled = AdDisplayConfig.readBoolean(jsonObject, adDisplayConfig.shakeEnabled, "is_shake", "shake_v2_enable", "shake_enable", "enable_shake", "shakeEnabled");
                        JSONObject dataObject = jsonObject.optJSONObject("shake_params");
                        if (dataObject != null) {
                            adDisplayConfig.xDegreeEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.xDegreeEnabled, "x_degree_enable");
                            adDisplayConfig.yDegreeEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.yDegreeEnabled, "y_degree_enable");
                            adDisplayConfig.zDegreeEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.zDegreeEnabled, "z_degree_enable");
                            adDisplayConfig.xSpeedEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.xSpeedEnabled, "x_speed_enable");
                            adDisplayConfig.ySpeedEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.ySpeedEnabled, "y_speed_enable");
                            adDisplayConfig.zSpeedEnabled = AdDisplayConfig.readBoolean(dataObject, adDisplayConfig.zSpeedEnabled, "z_speed_enable");

                            // Each value keeps its default when the key is missing or not numeric;
                            // org.json getInt also accepts numeric strings, so "30" gives 30.
                            int value;
                            try {
                                value = dataObject.getInt("x_degree");
                            } catch (Exception e) {
                                value = adDisplayConfig.xDegree;
                            }

                            adDisplayConfig.xDegree = value;
                            try {
                                value = dataObject.getInt("y_degree");
                            } catch (Exception e) {
                                value = adDisplayConfig.yDegree;
                            }

                            adDisplayConfig.yDegree = value;
                            try {
                                value = dataObject.getInt("z_degree");
                            } catch (Exception e) {
                                value = adDisplayConfig.zDegree;
                            }

                            adDisplayConfig.zDegree = value;
                            try {
                                value = dataObject.getInt("x_speed");
                            } catch (Exception e) {
                                value = adDisplayConfig.xSpeed;
                            }

                            adDisplayConfig.xSpeed = value;
                            try {
                                value = dataObject.getInt("y_speed");
                            } catch (Exception e) {
                                value = adDisplayConfig.ySpeed;
                            }

                            adDisplayConfig.ySpeed = value;
                            try {
                                value = dataObject.getInt("z_speed");
                            } catch (Exception e) {
                                value = adDisplayConfig.zSpeed;
                            }

                            adDisplayConfig.zSpeed = value;
                        }

                        // Reads the extra config from the meta object, passing the current
                        // extraConfig as the default.
                        adDisplayConfig.extraConfig = AdDisplayConfig.readExtraConfig(jsonObject, adDisplayConfig.extraConfig);
                    } catch (Exception ignored) {
                    }
                }

                try {
                    JSONObject exposureObject = new JSONObject(adUnionMeta).getJSONObject("exposure_condition");
                    if (exposureObject.has("interval_milli")) {
                        exposureObject.getLong("interval_milli");
                    }
                    if (exposureObject.has("ad_area_percent")) {
                        exposureObject.getInt("ad_area_percent");
                    }
                    if (exposureObject.has("ad_display_milliseconds")) {
                        exposureObject.getLong("ad_display_milliseconds");
                    }
                    if (exposureObject.has("screen_area_percent")) {
                        exposureObject.getInt("screen_area_percent");
                    }
                    if (exposureObject.has("ad_width_pixel")) {
                        exposureObject.getInt("ad_width_pixel");
                    }
                    if (exposureObject.has("video_play_milliseconds")) {
                        exposureObject.getLong("video_play_milliseconds");
                    }
                } catch (Exception ignored) {
                }
                // Parsed from the raw meta string rather than from jsonObject, so this runs even
                // when the parse above failed.
                adDisplayConfig.exposureCondition = ExposureConditionParser.parse(adUnionMeta);

                if (jsonObject != null) {
                    try {
                        // The screenshot delay changes only when the key is present; a non-numeric
                        // value is ignored and the default stays.
                        if (jsonObject.has("screen_shot_delay")) {
                            adDisplayConfig.screenShotDelay = jsonObject.getLong("screen_shot_delay");
                        }
                    } catch (Exception ignored) {
                    }
                }

                try {
                    // The notification config is set only when a "notification" object is present;
                    // a parse failure leaves the default.
                    if (jsonObject != null && jsonObject.has("notification")) {
                        adDisplayConfig.notificationConfig = NotificationConfig.fromJson(jsonObject.getJSONObject("notification"));
                    }
                } catch (Exception ignored) {
                }

                int spaceOrientation = adSpace.getOrientation();
                // The space's enabled flag and orientation are copied onto each of its codes.
                boolean spaceEnabled = adSpace.getSpaceEnabled();
                String codeMeta = dirichletAdCode.getAdUnionMeta();
                AdCodeBitConfig adCodeBitConfig = new AdCodeBitConfig();
                adCodeBitConfig.networkType = codeNetworkType;
                adCodeBitConfig.price = price;
                adCodeBitConfig.networkSpaceId = networkSpaceId;
                adCodeBitConfig.duration = duration;
                adCodeBitConfig.timeout = timeout;
                adCodeBitConfig.level = level;
                adCodeBitConfig.biddingType = bidType;
                // All codes of one space share the same MediaConfig and AdSpaceConfig objects, so
                // a later change to either is seen by every code that refers to it.
                adCodeBitConfig.mediaConfig = mediaConfig;
                adCodeBitConfig.spaceConfig = adSpaceConfig;
                adCodeBitConfig.weight = weight;
                adCodeBitConfig.enabled = enabled;
                adCodeBitConfig.minPrice = floorPrice;
                adCodeBitConfig.adType = adType;
                adCodeBitConfig.requestInfo = adDisplayConfig;
                adCodeBitConfig.screenType = spaceOrientation;
                // The ad space type comes from the caller for the whole reply, while adType above
                // is read from each code.
                adCodeBitConfig.adSpaceType = newType;
                adCodeBitConfig.spaceEnabled = spaceEnabled;
                adCodeBitConfig.adUnionMeta = codeMeta;
                adCodes.add(adCodeBitConfig);
            }

            // A space whose codes were all skipped is still offered to the cache with an empty
            // list.
            this.cacheAdSpaceConfig(adSpaceConfig, adCodes);
        }
    }

    /**
     * Looks up this media id in the bundled config asset and requests space configs for the listed
     * ids; any error, including a missing asset or bad JSON, is caught and the method returns
     * quietly.
     */
    public final void loadLocalSpaceConfig(Context context, DirichletAdConfig config) {
        try {
            InputStream is = context.getAssets().open("dirichlet_ad_sdk_config.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer, StandardCharsets.UTF_8);
            JSONObject sdk_config = new JSONObject(jsonString);
            JSONArray mediaConfig = sdk_config.getJSONArray("media_config");
            for (int i = 0; i < mediaConfig.length(); i++) {
                JSONObject tmp = mediaConfig.getJSONObject(i);
                // media_id has to be a JSON string in the asset: a numeric value never equals the
                // String here and that entry is skipped.
                if (tmp.get("media_id").equals(String.valueOf(config.mMediaId))) {
                    JSONArray spaceIdList = tmp.getJSONArray("space_id_list");
                    ArrayList<Long> spaceIds = new ArrayList<>();
                    for (int j = 0; j < spaceIdList.length(); j++) {
                        // Each id is read as a string and parsed; a non-numeric id throws and ends
                        // the whole load through the outer catch.
                        spaceIds.add(Long.valueOf(spaceIdList.getString(j)));
                    }
                    // Group id 0 is sent, and the method returns after the first matching entry,
                    // so later entries for the same media id are ignored.
                    requestSpaceConfig(spaceIds, 0L, new SpaceConfigCallbackWrapper.SpaceConfigCallback() {
                        // Captured when the callback is created, just before the request is sent,
                        // so the reported delay covers the full round trip.
                        private final long startTime = System.currentTimeMillis();
                        private final HashMap params = new HashMap();

                        {
                            params.put("ad_space_id", spaceIds.toString());
                        }

                        @Override
                        public void onSuccess(SpaceConfigResponse response) {
                            params.put("delay", System.currentTimeMillis() - startTime);
                            AdSdkManager.getInstance().report(13, params);
                            // Replies loaded this way are stored with newVersion 0 and
                            // AdType.UNKOWN.
                            parseSpaceConfigResponse(response, 0L, AdType.UNKOWN);
                        }

                        @Override
                        public void onFail(Exception error) {
                            // The failure report carries error code 3006, the message, the stack
                            // trace and the delay; nothing is parsed or cached on failure.
                            params.put("error_code", 3006);
                            params.put("error_msg", error.getMessage());
                            params.put("error_stack_trace", Arrays.toString(error.getStackTrace()));
                            params.put("delay", System.currentTimeMillis() - startTime);
                            AdSdkManager.getInstance().report(14, params);
                            error.getMessage();
                        }
                    });
                    return;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Any difference in version replaces the entry, including a lower one: a cached version 5
     * stays when the reply has 5 (keeping its old newVersion and ad list), but is replaced when
     * the reply has 4 or 6.
     */
    public final synchronized void cacheAdSpaceConfig(AdSpaceConfig adSpaceConfig, ArrayList adList) {
        // Only replace the cached entry when the space is new or its version changed
        if (!adSpaceConfigs.containsKey(adSpaceConfig.spaceId) || ((AdSpaceConfig) Objects.requireNonNull(adSpaceConfigs.get(adSpaceConfig.spaceId))).version != adSpaceConfig.version) {
            adSpaceConfigs.put(adSpaceConfig.spaceId, adSpaceConfig);
            adSpaceAdLists.put(adSpaceConfig.spaceId, adList);
        }
    }

}
