/*
 * Applies the server's media configuration reply to shared SDK state, then builds one MediaConfig
 * per returned network and hands each to the shared AdNetworkInitializer. The handler applies the
 * device ID, analytics event lists, tracking switch, report interval, price flag, global config
 * and bid script first. It then raises mediaCount and sets ready before the completion check and
 * the per-network init calls. The same atomics go to every initializer call, so the initializer
 * can tell when all networks have finished. On failure, only the completion check and an error
 * report run; both paths report elapsed time measured from construction.
 */
package com.tapsdk.tapad.group.config;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.AnalyticsHolder;
import com.tapsdk.tapad.DeviceIdProvider;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.HttpCallbacks;
import com.tapsdk.tapad.MediaGlobalSettings;
import com.tapsdk.tapad.StringUtils;
import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.ads.LuaBidScripts;
import com.tapsdk.tapad.group.entities.DirichletSdk.MediaConfigResponse;
import com.tapsdk.tapad.group.entities.SdkCommon.AdnDevice;
import com.tapsdk.tapad.group.utils.DirichletADLogger;
import com.tapsdk.tapad.protobuf.Internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 处理广告网络配置信息
 */
public final class MediaConfigHandler implements HttpCallbacks.ConfigCallback {
    /**
     * The initializer that owns the mediaConfigs map and the per-network init and completion-check
     * logic.
     */
    public final AdNetworkInitializer state;
    /**
     * The three atomics are shared by reference with the caller and the initializer, so changes
     * made here are visible to them.
     */
    public final AtomicInteger mediaCount;
    public final AtomicBoolean ready;
    public final AtomicInteger pendingCount;
    public final DirichletSdk.InitListener initListener;
    public final DirichletAdConfig adConfig;
    public final MediaGlobalSettings globalSettings;
    public final Context context;
    /**
     * Captured in the constructor, so both reported delays span from handler creation to the
     * callback.
     */
    public final long startTime;

    public MediaConfigHandler(
            AdNetworkInitializer state,
            AtomicInteger mediaCount,
            AtomicBoolean ready,
            AtomicInteger pendingCount,
            DirichletSdk.InitListener initListener,
            DirichletAdConfig adConfig,
            MediaGlobalSettings globalSettings,
            Context context) {
        this.state = state;
        this.mediaCount = mediaCount;
        this.ready = ready;
        this.pendingCount = pendingCount;
        this.initListener = initListener;
        this.adConfig = adConfig;
        this.globalSettings = globalSettings;
        this.context = context;
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void handleMediaConfig(MediaConfigResponse response) {
        System.currentTimeMillis();
        DirichletADLogger.i("媒体参数配置数: " + response.getMediaConfigsList().size());

        // 处理设备ID
        TextUtils.isEmpty(response.getRequestToken());
        AdnDevice device = response.getAdnDevice();
        // The stored device ID is replaced only when the response carries a non-empty one;
        // otherwise the provider keeps its earlier value.
        if (device != null && !TextUtils.isEmpty(device.getDeviceId())) {
            DeviceIdProvider.getInstance().setDeviceId(device.getDeviceId());
        }

        // 更新事件列表
        if (response.getEventsList() != null && !response.getEventsList().isEmpty()) {
            AdSdkManager eventsManager = AdSdkManager.getInstance();
            Internal.ProtobufList events = response.getEventsList();
            try {
                // Failures while applying the event config are printed and swallowed, so the
                // remaining configuration steps still run.
                if (eventsManager.analyticsHolder != null && events != null && !events.isEmpty()) {
                    eventsManager.analyticsHolder.applyEventConfig(events);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 更新 countly 事件列表
        if (response.getCountlyEventsList() != null && !response.getCountlyEventsList().isEmpty()) {
            AdSdkManager countlyManager = AdSdkManager.getInstance();
            List<String> countlyEvents = response.getCountlyEventsList();
            // The manager's list is replaced, not merged, on every response that has countly
            // events; each entry is passed through StringUtils.transform before it is stored.
            countlyManager.countlyEvents = new ArrayList<>();
            if (countlyEvents != null) {
                for (String event : countlyEvents) {
                    String converted = StringUtils.transform(event);
                    countlyManager.countlyEvents.add(converted);
                }
            }
            try {
                AnalyticsHolder holder = countlyManager.analyticsHolder;
                if (holder != null && countlyEvents != null && !countlyEvents.isEmpty()
                        && holder.tracker != null) {
                    try {
                        HashSet<String> eventSet = new HashSet<>();
                        // The persisted set holds the raw event strings, not the transformed ones,
                        // and duplicates collapse in the HashSet.
                        for (String event : countlyEvents) {
                            eventSet.add(String.valueOf(event));
                        }
                        holder.tracker.putStringSet("countly_events", eventSet);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 配置事件上报开关
        AdSdkManager switchManager = AdSdkManager.getInstance();
        // The flag is always stored on the manager; the tracker is only switched when both the
        // holder and its tracker exist.
        boolean trackingEnabled = switchManager.trackingEnabled = response.getTrackingEnabled();
        try {
            AnalyticsHolder holder = switchManager.analyticsHolder;
            if (holder != null) {
                EventTracker tracker = holder.tracker;
                if (tracker != null) {
                    try {
                        tracker.setEnabled(trackingEnabled);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 配置事件上报参数（最小为 1）
        AdSdkManager intervalManager = AdSdkManager.getInstance();
        int reportInterval = response.getReportInterval();
        // The stored interval is clamped to at least 1, so 0 or -5 becomes 1. The tracker is
        // updated only when the raw value is above 0, so a non-positive value leaves the tracker's
        // current interval in place.
        intervalManager.reportInterval = Math.max(reportInterval, 1);
        try {
            AnalyticsHolder holder = intervalManager.analyticsHolder;
            if (holder != null && reportInterval > 0) {
                EventTracker tracker = holder.tracker;
                if (tracker != null) {
                    try {
                        tracker.setReportInterval(reportInterval);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 响应中包含 price 时开启价格标记
        if (response.getFeatures().contains("price")) {
            // The flag is only ever set here, never cleared, so a later response without "price"
            // leaves it true.
            LuaBidScripts.priceEnabled = true;
        }

        // 保存全局配置
        AdGlobalState.getInstance().globalConfig = response.getGlobalConfig();
        // The bid script that AdAuction runs comes with the global config.
        com.tapsdk.tapad.group.entities.DirichletSdk.GlobalConfig global = response.getGlobalConfig();
        // The bid script is configured only when both its name and its body are non-empty;
        // otherwise any earlier script configuration is left unchanged.
        if (!TextUtils.isEmpty(global.bidScriptName) && !TextUtils.isEmpty(global.bidScript)) {
            LuaBidScripts.configure(global.bidScriptCacheSeconds, global.bidScriptTimeoutMillis, global.bidScriptName, global.bidScript);
        }

        // 更新媒体数量并初始化就绪状态
        mediaCount.addAndGet(response.getMediaCount());
        ready.set(true);
        state.checkInitComplete(mediaCount, ready, pendingCount, initListener);

        // 处理每个广告网络配置
        for (com.tapsdk.tapad.group.entities.DirichletSdk.MediaConfig mediaNetwork : response.getMediaConfigsList()) {
            // The protobuf enum's numeric value is mapped to the SDK's AdNetworkType.
            AdNetworkType networkType = AdNetworkType.getAdNetworkForValue(mediaNetwork.getAdNetwork().getNumber());
            Objects.toString(networkType);
            MediaConfig mediaConfig = new MediaConfig();
            mediaConfig.mediaId = mediaNetwork.getMediaId();
            mediaConfig.mediaName = adConfig.mMediaName;
            mediaConfig.mediaKey = "";
            mediaConfig.tapClientId = "";
            // data and baseData both refer to the same adConfig.data object.
            mediaConfig.data = mediaConfig.baseData = adConfig.data;
            mediaConfig.type = networkType;
            mediaConfig.channel = mediaNetwork.getChannel();
            mediaConfig.theme = mediaNetwork.getTheme();
            mediaConfig.directDownloadNetworkType = mediaNetwork.getDirectDownloadNetworkType();
            mediaConfig.isAllowShowNotify = mediaNetwork.getAllowShowNotify();
            mediaConfig.isSupportMultiProcess = mediaNetwork.getSupportMultiProcess();
            mediaConfig.isCanUseRecordAudio = mediaNetwork.getCanUseRecordAudio();
            mediaConfig.isSoate = mediaNetwork.getSoate();
            mediaConfig.isPreLoad = mediaNetwork.getPreLoad();
            // The permission flags in this group come from the app's custom controller, while the
            // remaining flags come from the server entry.
            mediaConfig.isCanUseLocation = adConfig.mCustomController.isCanUseLocation();
            mediaConfig.isDebug = adConfig.mIsDebug;
            mediaConfig.isCanUsePhoneState = adConfig.mCustomController.isCanUsePhoneState();
            mediaConfig.isCanUseWifiState = adConfig.mCustomController.isCanUseWifiState();
            mediaConfig.isCanUseWriteExternal = adConfig.mCustomController.isCanUseWriteExternal();
            mediaConfig.isCanGetInstallList = adConfig.mCustomController.alist();
            mediaConfig.isCanUseAndroidId = adConfig.mCustomController.isCanUseAndroidId();
            mediaConfig.enableShake = adConfig.shakeEnabled;
            mediaConfig.isSdkVersionNoLimited = mediaNetwork.getSdkVersionNoLimited();
            mediaConfig.isCanUsePhoneMacAddress = mediaNetwork.getCanUsePhoneMacAddress();
            mediaConfig.isPersonalServerAd = mediaNetwork.getPersonalServerAd();
            mediaConfig.isAdxServerAd = mediaNetwork.getAdxServerAd();
            mediaConfig.isCanListeningInstall = mediaNetwork.getCanListeningInstall();

            // 应用全局设置
            mediaConfig.applyMediaGlobalSettings(globalSettings);
            // The map is keyed by network type, so a later entry with the same type replaces the
            // earlier one in the map, but initAdNetwork still runs for both.
            state.mediaConfigs.put(networkType, mediaConfig);
            // ready is set to true again before each network init call.
            ready.set(true);
            state.initAdNetwork(mediaCount, ready, pendingCount, context, networkType, mediaConfig, initListener);
        }

        // 上报配置耗时
        Map<String, Object> eventData = new HashMap<>();
        // The delay is in milliseconds since construction; for example, a handler created at 1000
        // and reaching this line at 1350 reports 350.
        eventData.put("media_count", response.getMediaCount());
        eventData.put("delay", System.currentTimeMillis() - startTime);
        AdSdkManager.getInstance().report(4, eventData);
    }

    @Override
    public void handleError(Exception error) {
        // The counters are left untouched on failure, but the completion check still runs so the
        // init listener can still be resolved.
        state.checkInitComplete(mediaCount, ready, pendingCount, initListener);
        // 收集错误数据
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("error_code", -1);
        eventData.put("error_msg", error.getMessage());
        // The stack trace is flattened into a single string through Arrays.toString before it is
        // reported.
        eventData.put("error_stack_trace", Arrays.toString(error.getStackTrace()));
        eventData.put("delay", System.currentTimeMillis() - startTime);
        AdSdkManager.getInstance().report(5, eventData);
    }
}
