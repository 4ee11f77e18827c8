package com.norvabex.sspsdk.internal;

/**
 * Builder-style holder of one APK download's data, from a click, a landing page or a stored row of
 * table A; {@link ApkDownloadConfig} is built from it.
 */
public final class DownloadParams {
    public String apkName;
    public String appName;
    public String appIcon;
    public String downloadUrl;
    public String downloadKey;
    public String fileName;
    public long fileSize;
    public int status;
    public int progress;
    public int eventType;
    public String createKey;
    public int dtt;
    public int realDt;
    public int firstDt;
    public String eventName;
    public String extraInfo;
    public String dbEventType;
    public String deepLink;

    /**
     * The ad's report key: the download's events are reported under it.
     */
    public final DownloadParams setReportInfo(String reportKey) {
        return withExtra(reportKey);
    }

    /**
     * The extra info (stored in column e) carries the report key; it becomes the create key unless
     * one is set.
     */
    public final DownloadParams withExtra(String extra) {
        this.extraInfo = extra;
        if (createKey == null) {
            createKey = extra;
        }
        return this;
    }
}
