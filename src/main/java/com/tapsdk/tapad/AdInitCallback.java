package com.tapsdk.tapad;

import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.IAdIpc;
import com.tapsdk.tapad.group.config.AdNetworkInitializer;
import com.tapsdk.tapad.group.config.MediaConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The result of one network's init: it is counted (success first, then pending), reported, and
 * the initializer checks whether every network has finished.
 */
public final class AdInitCallback implements IAdIpc.IInitListener {
    private final AdNetworkInitializer initializer;
    private final AdNetworkType type;
    private final MediaConfig mediaConfig;
    private final long startMillis;
    private final AtomicInteger pendingInits;
    private final AtomicInteger successInits;
    private final AtomicBoolean allCompleted;
    private final DirichletSdk.InitListener listener;

    public AdInitCallback(AdNetworkInitializer initializer, AdNetworkType type, MediaConfig mediaConfig, long startMillis,
                          AtomicInteger pendingInits, AtomicInteger successInits, AtomicBoolean allCompleted,
                          DirichletSdk.InitListener listener) {
        this.initializer = initializer;
        this.type = type;
        this.mediaConfig = mediaConfig;
        this.startMillis = startMillis;
        this.pendingInits = pendingInits;
        this.successInits = successInits;
        this.allCompleted = allCompleted;
        this.listener = listener;
    }

    @Override
    public void onInitSuccess() {
        successInits.incrementAndGet();
        pendingInits.decrementAndGet();
        AdSdkManager.getInstance().report(9, params());
        initializer.checkInitComplete(pendingInits, allCompleted, successInits, listener);
    }

    @Override
    public void onInitFail(int code, String message) {
        pendingInits.decrementAndGet();
        Map<String, Object> params = params();
        params.put("error_code", code);
        params.put("error_msg", message);
        AdSdkManager.getInstance().report(10, params);
        initializer.checkInitComplete(pendingInits, allCompleted, successInits, listener);
    }

    @Override
    public AdNetworkType getType() {
        return type;
    }

    private Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("ad_network_type", type.getValue());
        params.put("ad_network_media_id", mediaConfig.getMediaId());
        params.put("delay", System.currentTimeMillis() - startMillis);
        return params;
    }
}
