/*
 * Caches one TapAdNative per Context and initialises the TapAd SDK for the aggregation layer. Load
 * runnables call getOrCreateAdNative, which registers an activity-destroyed hook once per process,
 * sweeps out natives whose activities are already destroyed, then returns or creates the cached
 * native under the map's lock. Natives leave the cache through that hook, through the sweep, or
 * when a weak key is collected, and removed natives are disposed with any error swallowed. init
 * builds the SDK config from the MediaConfig and the global custom controller, then reports
 * success.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdManager;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletAdConfig;
import com.tapsdk.tapad.group.DirichletAdCustomController;
import com.tapsdk.tapad.group.DirichletAdManager;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.IAdNetworkManager;
import com.tapsdk.tapad.group.config.MediaConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class TapTapADNManagerHolder implements IAdNetworkManager {

    /**
     * Weak keys let a Context that is otherwise unreachable drop out of the cache. The map is not
     * thread-safe on its own, so every access here synchronizes on it.
     */
    public static WeakHashMap<Context, TapAdNative> tapAdNativeMap = new WeakHashMap<>();
    /**
     * volatile lets the fast-path check outside the lock see a registration made by another
     * thread.
     */
    private static volatile boolean activityCleanupRegistered = false;

    private static void ensureActivityCleanupRegistered(Context context) {
        if (activityCleanupRegistered || context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // Without an Application there is nowhere to register callbacks, so the flag stays false
        // and a later call with another context can still try.
        if (!(appContext instanceof Application)) {
            return;
        }
        synchronized (TapTapADNManagerHolder.class) {
            // Rechecked under the class lock so two threads that both passed the first check
            // register only one callback set.
            if (activityCleanupRegistered) {
                return;
            }
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Removes and disposes each destroyed activity's native as soon as the
                    // framework reports the destruction.
                    releaseAdNative(activity);
                }
            });
            activityCleanupRegistered = true;
        }
    }

    public static TapAdNative getOrCreateAdNative(Context context) {
        if (context == null) {
            return null;
        }
        ensureActivityCleanupRegistered(context);
        synchronized (tapAdNativeMap) {
            // The sweep also catches destroyed activities when no hook could be registered.
            // Non-Activity contexts are never swept here.
            releaseDestroyedActivitiesLocked();
            TapAdNative tapAdNative = tapAdNativeMap.get(context);
            if (tapAdNative == null) {
                // Example: a first call from activity A creates and caches a native, and a second
                // call from A returns the same one. Once A is destroyed, the next call from any
                // context removes and disposes A's entry before the lookup.
                tapAdNative = TapAdManager.get().createAdNative(context);
                tapAdNativeMap.put(context, tapAdNative);
            }
            return tapAdNative;
        }
    }

    // Caller must hold the tapAdNativeMap lock.
    private static void releaseDestroyedActivitiesLocked() {
        Iterator<Map.Entry<Context, TapAdNative>> iterator = tapAdNativeMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Context, TapAdNative> entry = iterator.next();
            Context context = entry.getKey();
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                TapAdNative tapAdNative = entry.getValue();
                // Removing through the iterator keeps the ongoing iteration valid.
                iterator.remove();
                disposeAdNative(tapAdNative);
            }
        }
    }

    private static void releaseAdNative(Context context) {
        if (context == null) {
            return;
        }
        TapAdNative tapAdNative;
        synchronized (tapAdNativeMap) {
            tapAdNative = tapAdNativeMap.remove(context);
        }
        // Disposal runs outside the lock. A context with no cached native yields null, which
        // disposeAdNative ignores.
        disposeAdNative(tapAdNative);
    }

    private static void disposeAdNative(TapAdNative tapAdNative) {
        if (tapAdNative == null) {
            return;
        }
        try {
            // Any Throwable from dispose is swallowed, so cleanup never propagates into callers or
            // lifecycle callbacks.
            tapAdNative.dispose();
        } catch (Throwable ignored) {
        }
    }

    public static void requestPermissionIfNecessary(Context context) {
        TapAdManager.get().requestPermissionIfNecessary(context, true);
    }

    @Override
    public AdNetworkType getAdNetworkType() {
        return AdNetworkType.AD_TAP;
    }

    @Override
    public void init(Context context, MediaConfig config, IAdIpc.IInitListener listener) {
        ensureActivityCleanupRegistered(context);
        DirichletAdConfig dirichletAdConfig = DirichletAdManager.get().dirichletAdConfig;
        // The controller may be null, in which case CustomControllerAdapter returns null for
        // identifiers and location.
        DirichletAdCustomController dirichletAdCustomController = dirichletAdConfig == null ? null : dirichletAdConfig.mCustomController;
        TapAdSdk.init(context, new TapAdConfig.Builder()
                .withMediaId(Long.parseLong(config.getMediaId()))
                .withMediaName(config.getMediaName())
                .withMediaKey(config.getMediaKey())
                .enableDebug(config.isDebug())
                .withMediaVersion("1")
                .withGameChannel("")
                .withTapClientId(config.getTapClientId())
                .withCustomController(new CustomControllerAdapter(config, dirichletAdCustomController))
                .withAggregationChannel("dirichlet")
                .withData(config.getData())
                .shakeEnabled(config.isEnableShake())
                .build());
        // Success is reported synchronously once TapAdSdk.init returns. An exception from parsing
        // the media id or from init propagates, and the listener is then never called.
        listener.onInitSuccess();
    }

    public void putMediaGlobalSettings(Context context, MediaConfig config, String key, String value) {
        // Context and config are not used; the key and value go straight to the SDK's global
        // settings.
        TapAdSdk.putMediaGlobalSettings(key, value);
    }
}
