/*
 * Public entry point that initializes the ad SDK and lets the host push global settings
 * afterwards. init validates arguments through DirichletAdManager and records the config there,
 * then, holding the AdGlobalState singleton's lock, fills shared state, device identity, the host
 * list and the request layer before starting the third-party network initializer, which receives
 * the caller's InitListener. putMediaGlobalSettings takes the same lock and forwards changes to
 * that initializer only once init has set it up.
 */
package com.tapsdk.tapad.group;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.ApiUrlConfig;
import com.tapsdk.tapad.AdGlobalState;
import com.tapsdk.tapad.AdSdkManager;
import com.tapsdk.tapad.AdStartup;
import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.Environment;
import com.tapsdk.tapad.HostRegistry;
import com.tapsdk.tapad.IdentityInfo;
import com.tapsdk.tapad.group.ads.RewardCapsuleBridge;
import com.tapsdk.tapad.group.config.AdNetworkInitializer;
import com.tapsdk.tapad.group.utils.DirichletADLogger;

import java.lang.ref.WeakReference;
import java.net.URI;

public class DirichletSdk {

    public static void init(Context context, DirichletAdConfig dirichletAdConfig, InitListener initListener) {
        // 1. 检验合法性
        if (!DirichletAdManager.get().checkArgs(context, dirichletAdConfig, initListener)) {
            // On failure checkArgs has already notified the listener, so this just stops.
            return;
        }
        // The manager ignores repeat calls, but the steps below run on every call that passes
        // checkArgs.
        DirichletAdManager.get().init(context, dirichletAdConfig);
        // 2. 检验context合法性
        com.tapsdk.tapad.AppContextHolder.init(context);
        // If the holder still has no context after init, report code -1 and stop before touching
        // any global state.
        if (AppContextHolder.context == null) {
            DirichletADLogger.e("请使用 application context 初始化");
            if (initListener != null) {
                initListener.onInitFail(-1, "请使用 application context 初始化");
            }
            return;
        }
        AdGlobalState adGlobalState = AdGlobalState.getInstance();
        // Holding this lock makes putMediaGlobalSettings wait until every step below has finished.
        synchronized (adGlobalState) {
            // 3. 支持全局设置debug状态，统一设置debug模式
            if (dirichletAdConfig.mIsDebug == true) {
                DirichletADLogger.setIsDebug(true);
            }
            // 4. 初始化埋点事件
            EventTracker.init(context);
            // 5.一些简单的全局变量保存
            adGlobalState.mediaId = dirichletAdConfig.mMediaId;
            adGlobalState.config = dirichletAdConfig;
            adGlobalState.adNetworkInitializer = AdNetworkInitializer.getInstance();
            // 6. 获取设备标识相关字段
            IdentityInfo identityInfo = IdentityInfo.IdentityHolder.INSTANCE;
            // Without a custom controller, phone-state access is off.
            boolean canUsePhoneState = dirichletAdConfig.mCustomController == null ? false : dirichletAdConfig.mCustomController.isCanUsePhoneState();
            identityInfo.setCanUsePhoneState(canUsePhoneState);
            identityInfo.init(context);
            // 7.初始化Host的资源
            HostRegistry hostRegistry = HostRegistry.Holder.instance;
            hostRegistry.contextRef = new WeakReference<>(context);
            try {
                // The list is cleared and refilled from the defaults, skipping empty entries; if
                // that throws, the base URL's host is added instead, and a second failure leaves
                // the list as it is.
                HostRegistry.hosts.clear();
                for (String host : HostRegistry.defaultHosts) {
                    if (!TextUtils.isEmpty(host)) {
                        HostRegistry.hosts.add(host);
                    }
                }
            } catch (Exception e) {
                // 预置列表不可用时退回到基础地址的 host
                try {
                    URI uri = new URI(ApiUrlConfig.baseUrl);
                    HostRegistry.hosts.add(uri.getHost());
                } catch (Exception ignored) {
                }
            }
            hostRegistry.refresh();
            // 8. 初始化基础请求资源
            AdSdkManager.getInstance().init(context);
            // 9.初始化 第三方广告网络 参数为init SDK监听
            adGlobalState.adNetworkInitializer.init(context, dirichletAdConfig, initListener);
            // 10. 读取本地广告位配置
            adGlobalState.adNetworkInitializer.loadLocalSpaceConfig(context, dirichletAdConfig);
            AdStartup.start();
            // 11. 缓存环境变量。
            Environment.getInstance().init(context);
            // 注册广播接收器
            RewardCapsuleBridge.instance.registerReceiver(context);
        }
    }

    public static void putMediaGlobalSettings(String key, String value) {
        AdGlobalState adGlobalState = AdGlobalState.getInstance();
        synchronized (adGlobalState) {
            // The update is forwarded only when put returns true and init has already stored both
            // the initializer and the app context.
            if (adGlobalState.mediaGlobalSettings.put(key, value)) {
                // update 做了空转保护，只有 sdk 初始化过才能更新
                if (adGlobalState.adNetworkInitializer != null && AppContextHolder.context != null) {
                    adGlobalState.adNetworkInitializer.updateGlobalSettings(AppContextHolder.context, key, value);
                }
            }
        }
    }

    public static int getVersion() {
        return 40208004;
    }

    public interface InitListener {
        void onInitSuccess();

        void onInitFail(int code, String msg);
    }

    /* 设置第三方 SDK 的版本号 */
    public static void sedThirdSdkVersion(AdNetworkType adNetworkType, String key, String value) {
        // Delegates straight to AdGlobalState without any checks.
        AdGlobalState.getInstance().setThirdSdkVersion(adNetworkType, key, value);
    }
}
