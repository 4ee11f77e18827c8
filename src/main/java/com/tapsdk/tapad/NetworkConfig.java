package com.tapsdk.tapad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hosts the AD_TAP SDK may reach, as the server's net_host_whitelist gives them.
 */
public final class NetworkConfig {
    public static final List<String> hostWhitelist = new CopyOnWriteArrayList<>();
}
