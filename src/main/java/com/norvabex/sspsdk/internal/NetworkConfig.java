/*
 * Mutable settings for a network call. The defaults are disabled, a 30000 ms timeout, no retries
 * and an empty url.
 */
package com.norvabex.sspsdk.internal;

public final class NetworkConfig {
    public boolean enabled = false;
    public int timeout = 3 * 10 * 1000;
    public int retryCount = 0;
    public long lastTime = 0L;
    public long interval = 0L;
    public String url = "";
}
