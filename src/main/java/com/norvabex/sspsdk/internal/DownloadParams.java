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
    public int dbEventType;
    public String deepLink;

    /**
     * Keeps the report info of the ad as the download's extra info; the create key is taken from
     * it when it carries one.
     */
    public final DownloadParams setReportInfo(String reportInfo) {
        DownloadParams params = withExtra(reportInfo);
        try {
            params.createKey = new org.json.JSONObject(reportInfo).optString("createKey", null);
        } catch (Exception e) {
            // not JSON: only the extra info is kept
        }
        return params;
    }

    public final DownloadParams withExtra(String extra) {
        this.extraInfo = extra;
        return this;
    }
}
