package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hosts the config requests may use: the preset ones, else the host of ApiUrlConfig.baseUrl.
 */
public final class HostRegistry {
    public static final List<String> hosts = new CopyOnWriteArrayList<>();
    /** Preset hosts; empty unless the host app adds some. */
    public static final List<String> defaultHosts = new ArrayList<>();
    public WeakReference<Context> contextRef = new WeakReference<>(null);

    public static final class Holder {
        public static final HostRegistry instance = new HostRegistry();
    }

    /** Drops empty entries and falls back to the base URL's host when none is left. */
    public void refresh() {
        for (String host : hosts) {
            if (TextUtils.isEmpty(host)) {
                hosts.remove(host);
            }
        }
        if (hosts.isEmpty()) {
            try {
                String host = new URI(ApiUrlConfig.baseUrl).getHost();
                if (!TextUtils.isEmpty(host)) {
                    hosts.add(host);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
