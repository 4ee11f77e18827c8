/*
 * Sends ad tracking pings as GET requests on the shared executor. sendTrackings walks four named
 * channels, fetching each URL list from the ad's tracking providers. sendTrackingUrls instead
 * parses a JSON string of per-ad-type URL lists, fills any __CUPID_ETI__ placeholder through
 * fillExtInfo, and signs each URL by its channel before sending. reportErrorInfo packs a failed
 * URL and its error details into a statistics event for PingbackReporter.
 */
package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tracking reporter used to report tracking by ad event type.
 */
public final class TrackingReporter {
    /**
     * Volatile, so a thread that sees the field set also sees a fully built instance.
     */
    public static volatile TrackingReporter INSTANCE;

    /**
     * Get instance of tracking reporter.
     *
     * @return shared instance of tracking reporter.
     */
    public static TrackingReporter getInstance() {
        // Double-checked: an unlocked fast path, then a second check under the lock, so only one
        // instance is ever created.
        if (INSTANCE != null) {
            return INSTANCE;
        }

        synchronized (PingbackReporter.class) {
            if (INSTANCE == null) {
                INSTANCE = new TrackingReporter();
            }

            return INSTANCE;
        }
    }

    /**
     * Send tracking when tracking event happened.
     *
     * @param adType ad type, it will be used for tracking report.
     * @param adData ad data.
     */
    public final void sendTrackings(int adType, AdData adData) {
        AdTypeKeys.keyOf(adType);
        // Runs before any channel is read, so the providers work on prepared data.
        adData.prepareTrackings();
        // A single try covers all four channels, so an exception in one skips every channel after
        // it.
        try {
            sendTrackingsByType(adType, adData, "cupidTracking");
            sendTrackingsByType(adType, adData, "qilinTracking");
            sendTrackingsByType(adType, adData, "thirdParty");
            sendTrackingsByType(adType, adData, "adxTracking");
        } catch (Exception e) {
            Logger.error("ssp_tracking", "sendTrackings: ", e);
        }
    }

    /**
     * 判断错误信息进行上报
     */
    public static void reportErrorInfo(int adType, AdData adData, String url,
                                       JSONObject errorInfo, Span span, String extra){
        HashMap<String,Object> maps = new HashMap<>();
        StringBuilder extCustoms = new StringBuilder();
        // A null url is reported as "url:" with nothing after it.
        String errMsg = "url:";
        if (url == null) {
            url = "";
        }
        errMsg = errMsg + url;
        maps.put("errMsg", errMsg);
        // Each present part (error code if not -1, URL-encoded message if non-empty, span index,
        // encoded extra) is added in that order and ends with ";".
        if(errorInfo != null){
            int code = errorInfo.optInt("code", -1);
            if(code != -1){
                extCustoms.append("").append(code).append(";");
            }
            String msg = errorInfo.optString("msg", "");
            if(!StringUtils.isEmpty(msg)){
                extCustoms.append("").append(ViewUtils.urlEncode(msg)).append(";");
            }
        }
        if(span != null){
            extCustoms.append("").append(span.index).append(";");
        }
        if(!StringUtils.isEmpty(extra)){
            extCustoms.append("");
            extCustoms.append(ViewUtils.urlEncode(extra)).append(";");
        }
        maps.put("extCustom", extCustoms.toString());
        PingbackReporter.getInstance().recordStatisticsEvent(adType, adData, maps);
    }

    /**
     * 发送tracking
     */
    public static void sendTrackingUrls(int adType, String url, HashMap map){
        // Despite its name, url is a JSON string; an empty value, a parse failure or no entry for
        // the ad type's key sends nothing.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        JSONObject jsonObject;
        JSONObject urlInfo;
        try {
            jsonObject = new JSONObject(url);
            urlInfo = jsonObject.optJSONObject(AdTypeKeys.keyOf(adType));
        } catch (Exception e) {
            e.getMessage();
            return;
        }

        if (urlInfo == null) {
            return;
        }

        urlInfo.toString();
        Iterator<String> urlInfoKeys = urlInfo.keys();
        while (urlInfoKeys.hasNext()) {
            String key = String.valueOf(urlInfoKeys.next());
            JSONArray urls = urlInfo.optJSONArray(key);
            if (urls == null) {
                continue;
            }

            for (int i = 0, l = urls.length(); i < l; i++) {
                String urlString = urls.optString(i);
                // Filling the placeholder puts extraJson and trackingExtInfo into the caller's
                // map, so the map is changed for later URLs and after the call.
                if (urlString.contains("__CUPID_ETI__")) {
                    try {
                        JSONObject extJson = jsonObject.optJSONObject("extraJson");
                        if(extJson != null){
                            map.put(ReportKeys.KEY_EXTRA_TUNNEL_ETI, extJson);
                        }
                        map.put(ReportKeys.KEY_TRACKING_EXT_INFO, jsonObject.optString("trackingExtInfo"));
                        urlString = TrackingReporter.fillExtInfo(urlString, map);
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                // cupidTracking and adxTracking have their own signers; any other key is signed as
                // qilin.
                String trackingUrl = key.equals("cupidTracking") ?
                        TrackingUtils.signCupidUrl(urlString) :
                        (key.equals("adxTracking") ?
                                TrackingUtils.signAdxUrl(urlString) :TrackingUtils.signQilinUrl(urlString));
                // 对tracking进行上报
                NetRequestParams params = new NetRequestParams();
                params.method = "GET";
                // One 10-second timeout and no callback, so results are not inspected.
                params.timeouts = new int[]{10000};
                // If signing returns null, the url stays unset.
                if (trackingUrl != null) {
                    params.url = trackingUrl;
                }
                HttpRequest request = new HttpRequest(params);

                RequestExecutor executor = RequestExecutor.getInstance();
                TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
            }
        }
    }

    public static String fillExtInfo(final String trackingUrl, final HashMap map) {

        // Collects device fields and values from the caller's map; a null map entry is stored as
        // null.
        HashMap extmap = new HashMap<>(8);
        DeviceInfo infoSet = DeviceInfo.instance;

        extmap.put("", infoSet.osType);
        extmap.put("", infoSet.osPlatformVersion);
        extmap.put("", infoSet.pureModeState);
        extmap.put("", map.get(ReportKeys.KEY_REAL_APK_NAME));
        String newUrl = trackingUrl;

        Object downloadType = map.get(ReportKeys.KEY_DOWNLOAD_TYPE);
        if (downloadType != null) {
            extmap.put("", downloadType);
            // The download type is also appended to the URL itself, before the placeholder is
            // replaced.
            newUrl += "" + downloadType;
        }

        extmap.put("lcas", map.get(ReportKeys.KEY_INSTALL_EVENT_TYPE));

        // 追加额外上报内容
        JSONObject extraMsg = (JSONObject) map.get(ReportKeys.KEY_EXTRA_TUNNEL_ETI);
        if (extraMsg != null) {
            Iterator<String> keyNames = extraMsg.keys();
            while (keyNames.hasNext()) {
                String propertyName = keyNames.next();
                // Every key of the extra JSON becomes a query field, with its value read as a
                // string.
                extmap.put(propertyName, extraMsg.optString(propertyName, ""));
            }
        }

        if (map.containsKey(ReportKeys.KEY_AD_INSTALL_TIME)){
            extmap.put("ints", map.get(ReportKeys.KEY_AD_INSTALL_TIME));
        }


        // The query is built from all collected fields, with trackingExtInfo placed in front when
        // present.
        String extdata = ViewUtils.mapToQuery(extmap, "", "", true);
        String externalInfo = (String) map.get(ReportKeys.KEY_TRACKING_EXT_INFO);
        if (externalInfo != null) {
            extdata = externalInfo + extdata;
        }
        // The combined string is URL-encoded and replaces only the first __CUPID_ETI__ in the URL.
        extdata = newUrl.replaceFirst("__CUPID_ETI__", ViewUtils.urlEncode(extdata));

        return extdata;
    }

    public final void sendTrackingsByType(int adType, AdData adData, String type) {
        // A channel with no provider, or a provider that returns null, sends nothing.
        AdListProvider trackingsProvider = (AdListProvider) adData.trackingProviders.get(type);
        List trackings = (trackingsProvider != null)
                ? trackingsProvider.getAdListAsArray(adType, adData) : null;
        if (trackings == null) {
            return;
        }

        Iterator<String> iterator = trackings.iterator();
        while (iterator.hasNext()) {
            String tracking = iterator.next();

            NetRequestParams params = new NetRequestParams();
            params.method = "GET";
            if (tracking != null) {
                params.url = tracking;
            }
            // The ad's retryRangeMs array is used as the request timeouts, and TrackingCallback
            // receives each result with its channel and ad type.
            params.timeouts = adData.retryRangeMs;
            params.callback = new TrackingCallback(this, adData, tracking, type, adType);
            HttpRequest request = new HttpRequest(params);
            // For the thirdParty channel, the ad's headers are attached when the URL check passes.
            if ("thirdParty".equals(type)
                    && !tracking.contains("")) {
                request.headers = adData.header;
            }
            // 添加统计Tracking URL的逻辑
            if (adData.trackingLogFlag == 1)
            {
                DefaultInstanceHolder.instance.record(Integer.valueOf(adData.adId), "request", tracking);
            }
            RequestExecutor executor = RequestExecutor.getInstance();
            TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
        }
    }
}
