package com.norvabex.sspsdk.internal;

/**
 * Target market package and app id used to open an app market.
 */
public final class DownloadInfo {
    public String appId;
    public String marketPackage;
    public String version;
    public String title;
    /**
     * False when appId is null or empty.
     */
    public boolean hasAppId;
}
