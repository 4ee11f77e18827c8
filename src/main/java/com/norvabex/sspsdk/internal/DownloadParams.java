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
     * The ad's report info: the download's events (start, complete, fail, install) are sent as
     * pingbacks built from it.
     */
    public final DownloadParams setReportInfo(String reportInfo) {
        return withExtra(reportInfo);
    }

    /**
     * An ad's report info: {"pingback": one statistics event of the ad, as its pingbacks carry it};
     * null when the ad has no request info.
     */
    public static String reportInfoOf(AdData ad) {
        MixerRequestInfo info = ad.getAdInfo();
        if (info == null) {
            return null;
        }
        ReportInfo event = new ReportInfo(info);
        event.sessionToken = info.requestId;
        event.uniqueKey = ad.orderId;
        event.videoTitle = ad.creativeType;
        event.startTime = ad.startTime;
        event.trackingId = ad.getTrackingId();
        try {
            return new org.json.JSONObject().put("pingback",
                    PingbackReporter.buildStatisticsEventsValue(java.util.Collections.singletonList(event))).toString();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /**
     * The extra info (stored in column e) carries the report info; it becomes the create key unless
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
