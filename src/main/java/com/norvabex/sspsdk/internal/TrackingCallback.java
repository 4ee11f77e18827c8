/*
 * Handles the outcome of one tracking request for one ad: handle(json, retry) receives a response
 * body and handle(retry) receives a failure. Each builds a map of the tracking URL, with retry.end
 * as the request count and retry.start as the duration, then records a PingbackReporter tracking
 * event whose code depends on trackingType and the outcome. For thirdParty URLs, pbp values from
 * the request info decide the path: fesdk URLs record statistics event 53 with an ad type key, and
 * the others use codes 18 to 21. Unknown tracking types record nothing.
 */
package com.norvabex.sspsdk.internal;

import android.net.Uri;

import java.util.HashMap;

import org.json.JSONObject;

public final class TrackingCallback implements RetryPolicy {
    public final TrackingReporter reporter;
    public final AdData adInfo;
    public final String trackingUrl;
    public final String trackingType;
    public final int adType;

    public TrackingCallback(
            TrackingReporter reporter,
            AdData adInfo,
            String trackingUrl,
            String trackingType,
            int adType) {
        this.reporter = reporter;
        this.adInfo = adInfo;
        this.trackingUrl = trackingUrl;
        this.trackingType = trackingType;
        this.adType = adType;
    }

    @Override
    public final void handle(String json, Span retry) {
        int adId = adInfo.id;
        HashMap hashMap = new HashMap(4);
        hashMap.put(ReportKeys.KEY_TRACKING_URL, trackingUrl);
        hashMap.put(ReportKeys.KEY_REQUEST_COUNT, retry.end);
        hashMap.put(ReportKeys.KEY_REQUEST_DURATION, retry.start);
        // Success codes come in pairs chosen by a substring test on the lowercased body: cupid 10
        // or 13, adx 14 or 17, qilin 18 or 21.
        if ("cupidTracking".equals(trackingType)) {
            if (json.toLowerCase().contains("")) {
                PingbackReporter.getInstance().recordTrackingEvent(10, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(13, adInfo, hashMap);
            }
        } else if ("adxTracking".equals(trackingType)) {
            if (json.toLowerCase().contains("")) {
                PingbackReporter.getInstance().recordTrackingEvent(14, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(17, adInfo, hashMap);
            }
        } else if ("qilinTracking".equals(trackingType)) {
            if (json.toLowerCase().contains("")) {
                PingbackReporter.getInstance().recordTrackingEvent(18, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(21, adInfo, hashMap);
            }
        } else if ("thirdParty".equals(trackingType)) {
            MixerRequestInfo adInfo2 = adInfo.getRequestInfo();
            // defaultTracking and fesdkTracking cannot both be true. A null request info makes
            // both false, which sends the URL to event 18.
            boolean defaultTracking = adInfo2 != null && "".equals(adInfo2.getPbpValue(trackingUrl, ""));
            boolean fesdkTracking = !defaultTracking && adInfo2 != null && "".equals(adInfo2.getPbpValue(trackingUrl, "fesdk"));
            if (adInfo.logEnabled == 1) {
                // Logging happens only when the ad's logEnabled is 1.
                DefaultInstanceHolder.instance.log(Integer.valueOf(adInfo.id), "sent success", trackingUrl);
            }
            if (fesdkTracking) {
                HashMap extras = new HashMap(2);
                String code = "null";
                // A null body gives the code "null", and a body that is not JSON gives
                // "jsonError". Otherwise the code is the body's code field, which is empty when
                // absent.
                if (json != null) {
                    code = "jsonError";
                    try {
                        code = new JSONObject(json).optString("code");
                    } catch (Exception e) {
                        // the code stays "jsonError"
                    }
                }
                Uri uri = Uri.parse(trackingUrl);
                // Codes other than empty and "0" count as errors and add errMsg. For example, the
                // body {"code":"500"} gives errCode:500;errMsg: followed by urlEncode of the body.
                if (!"".equals(code) && !"0".equals(code)) {
                    extras.put("extCustom", "".concat(AdTypeKeys.keyOf(adType)));
                    extras.put("errMsg", "errCode:" + code + ";errMsg:" + ViewUtils.urlEncode(json));
                } else {
                    extras.put("extCustom", "".concat(AdTypeKeys.keyOf(adType)));
                }
                PingbackReporter.getInstance().recordStatisticsEvent(53, adInfo, extras);
            } else if (!defaultTracking || json.toLowerCase().contains("")) {
                PingbackReporter.getInstance().recordTrackingEvent(18, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(21, adInfo, hashMap);
            }
        }
    }

    @Override
    public final void handle(Span retry) {
        int adId = adInfo.id;
        HashMap hashMap = new HashMap(4);
        hashMap.put(ReportKeys.KEY_REQUEST_COUNT, retry.end);
        hashMap.put(ReportKeys.KEY_REQUEST_DURATION, retry.start);
        hashMap.put(ReportKeys.KEY_TRACKING_URL, trackingUrl);
        if ("cupidTracking".equals(trackingType)) {
            // A retry index of -4 selects the first code of each failure pair: cupid 12 rather
            // than 11, qilin 20 rather than 19, adx 16 rather than 15.
            if (retry.index == -4) {
                PingbackReporter.getInstance().recordTrackingEvent(12, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(11, adInfo, hashMap);
            }
        } else if ("qilinTracking".equals(trackingType)) {
            if (retry.index == -4) {
                PingbackReporter.getInstance().recordTrackingEvent(20, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(19, adInfo, hashMap);
            }
        } else if ("adxTracking".equals(trackingType)) {
            if (retry.index == -4) {
                PingbackReporter.getInstance().recordTrackingEvent(16, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(15, adInfo, hashMap);
            }
        } else if ("thirdParty".equals(trackingType)) {
            MixerRequestInfo adInfo2 = adInfo.getRequestInfo();
            // The failure path checks only the fesdk pbp value. Non-fesdk third-party URLs reuse
            // the qilin failure codes, 20 or 19.
            boolean fesdkTracking = adInfo2 != null && "".equals(adInfo2.getPbpValue(trackingUrl, "fesdk"));
            if (adInfo.logEnabled == 1) {
                DefaultInstanceHolder.instance.log(Integer.valueOf(adInfo.id), "sent error", Integer.valueOf(retry.index), trackingUrl);
            }
            if (fesdkTracking) {
                HashMap extras = new HashMap();
                Uri uri = Uri.parse(trackingUrl);
                extras.put("extCustom", "".concat(AdTypeKeys.keyOf(adType)));
                // errMsg carries only the retry index, for example errCode:-4.
                extras.put("errMsg", "errCode:" + retry.index);
                PingbackReporter.getInstance().recordStatisticsEvent(53, adInfo, extras);
            } else if (retry.index == -4) {
                PingbackReporter.getInstance().recordTrackingEvent(20, adInfo, hashMap);
            } else {
                PingbackReporter.getInstance().recordTrackingEvent(19, adInfo, hashMap);
            }
        }
    }
}
