/*
 * Process-wide singleton that validates SDK arguments, records the first accepted config and hands
 * out one ad-loading object per Context. DirichletSdk.init calls checkArgs first and init only
 * when it passes. createAdNative caches DirichletAdNativeImpl instances in a WeakHashMap keyed by
 * Context, so repeated calls with the same Context share one instance.
 */
package com.tapsdk.tapad.group;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.AppContextHolder;
import com.tapsdk.tapad.SdkBootstrap;
import com.tapsdk.tapad.lib_tapadadapter.TapTapADNManagerHolder;

import java.util.WeakHashMap;

public class DirichletAdManager {
    private static volatile boolean initialized;
    public volatile DirichletAdConfig dirichletAdConfig;
    WeakHashMap<Context, DirichletAdNative> adNativeMap = new WeakHashMap<>();

    /**
     * 静态内部类单例，延迟加载，线程安全
     */
    public static DirichletAdManager get() {
        return InstanceHolder.instance;
    }

    public static final class InstanceHolder {
        public static final DirichletAdManager instance = new DirichletAdManager();
    }

    private DirichletAdManager() {
    }

    /**
     * Rejects a Context that is not an Application, then a media key that is empty or shorter than
     * 64 characters; each rejection reports code -1 to the listener, if any, and returns false.
     */
    public boolean checkArgs(Context context, DirichletAdConfig dirichletAdConfig, DirichletSdk.InitListener initListener) {
        if (!(context instanceof Application)) {
            if (initListener != null) {
                initListener.onInitFail(-1, "context 不合法，请输入 Application");
            }
            return false;
        }
        if (TextUtils.isEmpty(dirichletAdConfig.mMediaKey) || dirichletAdConfig.mMediaKey.length() < 64) {
            if (initListener != null) {
                initListener.onInitFail(-1, "mediaKey 不合法");
            }
            return false;
        }
        return true;
    }


    public synchronized DirichletAdNative createAdNative(Context context) {
        if (context == null) {
            throw new RuntimeException("请传入合法的 context");
        }
        // Keys are held weakly, so an entry disappears once its Context is no longer strongly
        // referenced elsewhere, and a later call builds a new instance.
        if (adNativeMap.containsKey(context)) {
            return adNativeMap.get(context);
        }
        DirichletAdNativeImpl dirichletAdNative = new DirichletAdNativeImpl(context);
        adNativeMap.put(context, dirichletAdNative);
        return dirichletAdNative;
    }

    public void init(Context context, DirichletAdConfig dirichletAdConfig) {
        synchronized (DirichletAdManager.class) {
            // A null config returns without setting the flag, so a later call with a real config
            // can still initialize; after the first success every later call is ignored.
            if (initialized || dirichletAdConfig == null) {
                return;
            }
            initialized = true;
            this.dirichletAdConfig = dirichletAdConfig;
            AppContextHolder.init(context);
            SdkBootstrap.INSTANCE.init(context);
        }
    }

    public void requestPermissionIfNecessary(Context context) {
        try {
            // Looks the static method up by reflection and invokes it with a null receiver; any
            // Throwable, including the method being absent, is swallowed.
            TapTapADNManagerHolder.class.getMethod("requestPermissionIfNecessary", Context.class).invoke(null, context);
        } catch (Throwable throwable) {
            // 忽略异常
        }
    }
}
