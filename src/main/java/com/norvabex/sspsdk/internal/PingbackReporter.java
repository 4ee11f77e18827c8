/*
 * Buffers ad, monitor and statistics pingback events on a single shared instance, turns each
 * slot's batch into one JSON payload and posts it in the background to a report URL. The record
 * methods build a ReportInfo from an AdData or MixerRequestInfo and file it under a slot key,
 * usually with its low 12 bits cleared. recordAdEvent and addMonitorEvent then flush the monitor
 * and statistics buffers at once, while ad events wait until pendingCount reaches 5. Each flush
 * copies the slot keys, sends one payload per slot through sendPingback and then clears the whole
 * buffer. Buffer changes and flushes all run under the instance lock, while recordErrorEvent,
 * reportInventoryEvents and reportDownloadPingback build and send their payload without buffering.
 */
package com.norvabex.sspsdk.internal;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public final class PingbackReporter {
    public static volatile PingbackReporter instance;
    /**
     * ad event
     */
    public final ConcurrentHashMap adEvents;

    /**
     * monitor general event
     */
    public final ConcurrentHashMap monitorEvents;

    /**
     * statistics
     */
    public final ConcurrentHashMap statisticsEvents;

    public int pendingCount = 1;

    public PingbackReporter() {
        // Two levels: masked slot key, then the full ad slot key, then the list of ReportInfo
        // queued for it.
        adEvents = new ConcurrentHashMap<>();
        // Two levels: slot key, then event type string (such as "rsk", "creative" or a tracking
        // type), then the list of events; each type becomes its own JSON array key.
        monitorEvents = new ConcurrentHashMap<>();
        // One level: masked slot key to a list of ReportInfo, serialized under a single
        // "statistics" array.
        statisticsEvents = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked locking: the volatile field lets the fast path skip the lock once the
     * instance is published, and the second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static PingbackReporter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PingbackReporter.class) {
            if (instance == null) {
                instance = new PingbackReporter();
            }
        }
        return instance;
    }

    /**
     * Queues one ad event under its slot group. ad.group, ad.response.adZoneId and ad.requestKey are
     * dereferenced, so they must be non-null. Monitor and statistics buffers are also flushed on
     * every call.
     */
    public final void recordAdEvent(int code, AdData ad) {
        MixerRequestInfo ai = ad.getAdInfo();
        if (ai == null) {
            return;
        }
        // new event
        ReportInfo event = new ReportInfo(ai);
        // The event type and the request id come from the shared request info, so every event of
        // one request carries the same "rid" in the payload.
        event.sessionId = EventCodes.getEventType(code);
        event.sessionToken = ai.requestId;
        // basic
        event.uniqueKey = ad.orderId;
        event.videoTitle = ad.creativeType;
        event.startTime = ad.startTime;

        // virtual vendor name
        String vendorNamePrefix = ad.response.adZoneId + ":" + ad.requestKey.replaceAll(",", "") + ":";
        List teamMemberKeys = new ArrayList<>();
        ArrayList children = ad.response.ads;
        if (children != null && !children.isEmpty()) {
            for (AdData child : (ArrayList<AdData>) children) {
                teamMemberKeys.add(child.requestKey.replaceAll(",", ""));
            }
        }
        // member keys joined with "|"
        String teamMembers;
        if (teamMemberKeys.isEmpty()) {
            teamMembers = "";
        } else {
            StringBuilder joined = new StringBuilder();
            int size = teamMemberKeys.size();
            for (int index = 0; index < size; index++) {
                joined.append((String) teamMemberKeys.get(index));
                if (index != size - 1) {
                    joined.append("|");
                }
            }
            teamMembers = joined.toString();
        }
        event.vendorName = vendorNamePrefix + teamMembers;
        // virtual callback url
        event.callbackUrl = ad.getEventPrefix(code);
        // device model
        event.deviceModel = ad.extraTag;
        event.trackingId = ad.getTrackingId();
        // load report infos
        int adSlotKey = ad.slotKey;
        synchronized (this) {
            // Clearing the low 12 bits groups related slots into one payload. Example: 0x12345 and
            // 0x12abc both map to 0x12000 but stay separate inner keys.
            int slotKey = adSlotKey & ~0xfff;
            Map sessionMap = (Map) adEvents.get(slotKey);
            if (sessionMap == null) {
                sessionMap = new HashMap();
                adEvents.put(slotKey, sessionMap);
            }
            List reportInfos = (List) sessionMap.get(adSlotKey);
            if (reportInfos == null) {
                reportInfos = new ArrayList();
                sessionMap.put(adSlotKey, reportInfos);
            }
            reportInfos.add(event);
            // pendingCount starts at 1 and is only incremented here, so the fourth call reaches 5
            // and flushes; from then on each call flushes.
            if (++pendingCount >= 5) {
                this.flushAdEvents();
            }
            // Monitor and statistics buffers are emptied on every ad event, so they never wait for
            // the ad threshold.
            this.flushMonitorPingbacks();
            this.flushStatisticsPingbacks();
        }
    }

    public final void recordStatisticsEvent(int code, AdData ad, HashMap dataMap) {
        if (ad == null) {
            return;
        }
        MixerRequestInfo ai = ad.getAdInfo();
        if (ai == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo(ai);
        reportInfo.sessionId = EventCodes.getEventType(code);
        reportInfo.refererUrl = EventCodes.getErrorCode(code);
        reportInfo.sourceTag = ad.getSourceTag();
        reportInfo.callbackUrl = ad.getEventPrefix(code);
        reportInfo.trackingId = ad.getTrackingId();
        reportInfo.sessionToken = ai.requestId;

        if (dataMap != null) {
            reportInfo.playUrl = (String) dataMap.get("errMsg");
            String extCustomStr = (String) dataMap.get("extCustom");
            // extCustom is appended after the event prefix rather than replacing it;
            // reportPlaybackResult relies on this to attach its adnType, adnCodeId, time and s
            // fields.
            if (!TextUtils.isEmpty(extCustomStr)) {
                reportInfo.callbackUrl += extCustomStr;
            }
        }
        int slotKey = ad.slotKey & ~0xfff;
        synchronized (this) {
            List events = (List) statisticsEvents.get(slotKey);
            if (events == null) {
                events = new ArrayList();
                statisticsEvents.put(slotKey, events);
            }

            events.add(reportInfo);
            // The map holds at least the list just added, so this test always passes and each
            // statistics event is sent straight away.
            if (statisticsEvents.size() >= 1) {
                flushStatisticsPingbacks();
            }
        }
    }

    public final void recordTrackingEvent(int code, AdData ad, HashMap trackingMap) {
        if (ad == null) {
            return;
        }
        MixerRequestInfo ai = ad.getAdInfo();
        if (ai == null) {
            return;
        }
        String event;
        Map adTrackInfo = null;
        // The code falls into one of three bands, tested by comparing IntOps.subtractChecked
        // results against zero: 10 to 13 is "tracking", 14 to 17 is "adxtracking", and 18 to 21
        // takes its type from the request's pbpJson; any other code records nothing.
        int type = IntOps.subtractChecked(code, 10);
        if (type >= 0 && IntOps.subtractChecked(code, 13) <= 0) {
            event = "tracking";
        } else {
            type = IntOps.subtractChecked(code, 14);
            if (type >= 0 && IntOps.subtractChecked(code, 17) <= 0) {
                event = "adxtracking";
            } else {
                type = IntOps.subtractChecked(code, 18);
                if (type < 0 || IntOps.subtractChecked(code, 21) > 0) {
                    return;
                }
                String trackingUrl = String.valueOf(trackingMap.get(ReportKeys.KEY_TRACKING_URL));
                if (!StringUtils.isNullOrEmpty(trackingUrl) && ai.pbpJson != null) {
                    JSONObject targetJson = null;
                    // The first pbpJson key that the tracking URL starts with selects the JSON
                    // object; its entries become adTrackInfo and are later copied into the event's
                    // cookies.
                    Iterator ite = ai.pbpJson.keys();
                    while (ite.hasNext()) {
                        String key = String.valueOf(ite.next());
                        if (trackingUrl.startsWith(key)) {
                            targetJson = ai.pbpJson.optJSONObject(key);
                            break;
                        }
                    }
                    adTrackInfo = ViewUtils.jsonToMap(targetJson);
                } else {
                    adTrackInfo = new HashMap(0);
                }
                // Without a "p" entry there is no event type for this band, so the event is
                // dropped. A match still sends the other entries as extra fields.
                if (adTrackInfo.isEmpty() || adTrackInfo.get("p") == null) {
                    if (adTrackInfo.get("p") == null) {
                        return;
                    }
                }
                event = String.valueOf(adTrackInfo.get("p"));
            }
        }
        ReportInfo reportInfo = new ReportInfo(ai);
        reportInfo.sessionId = EventCodes.getEventType(code);
        reportInfo.refererUrl = EventCodes.getErrorCode(code);
        if (adTrackInfo != null && !adTrackInfo.isEmpty()) {
            HashMap cookieMap = new HashMap();
            reportInfo.cookies = cookieMap;
            cookieMap.putAll(adTrackInfo);
        }
        // A failure while reading the duration, count or URL is only logged; the event is still
        // queued with whatever fields were set before it.
        try {
            reportInfo.pageIndex = ViewUtils.toInt(trackingMap.get(ReportKeys.KEY_REQUEST_DURATION), 0);
            reportInfo.requestCount = ViewUtils.toInt(trackingMap.get(ReportKeys.KEY_REQUEST_COUNT), 0);
            String trackingUrl = (String) trackingMap.get(ReportKeys.KEY_TRACKING_URL);
            if (!StringUtils.isNullOrEmpty(trackingUrl)) {
                // The callback field carries the URL's "a" query value, for example a=7 gives
                // "tt:7;". When the code has an error code, the full URL follows as "tu:<url>;".
                reportInfo.callbackUrl = "tt:" + Uri.parse(trackingUrl).getQueryParameter("a") + ";";
                if (!TextUtils.isEmpty(EventCodes.getErrorCode(code))) {
                    reportInfo.callbackUrl += "tu:" + trackingUrl + ";";
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_sdk", "assembleTrackEvent():", e);
        }
        reportInfo.sourceTag = ad.getSourceTag();
        reportInfo.trackingId = ad.getTrackingId();
        reportInfo.sessionToken = ai.requestId;

        // Tracking events go to the monitor buffer under their type, so they are flushed at once
        // by addMonitorEvent.
        this.addMonitorEvent(ad.slotKey & ~0xfff, event, reportInfo);
    }

    public final void recordResponseEvent(int code, Span span, String url, String token, MixerRequestInfo info) {
        if (info == null) {
            return;
        }
        // The span's end and start are placed in requestCount and pageIndex, which the monitor
        // payload writes as "rc" and "rd".
        ReportInfo event = new ReportInfo(info);
        event.sessionId = EventCodes.getEventType(code);
        event.refererUrl = EventCodes.getErrorCode(code);
        event.sessionToken = info.requestId;

        // virtual url
        event.playUrl = token;
        event.requestCount = span.end;
        event.pageIndex = span.start;
        // virtual callback url
        event.callbackUrl = "rsp:" + url + ";" +
                "devm:" + (SimulatorDetector.getInstance().enabled ? "1" : "0") + ";";
        // load report infos
        this.addMonitorEvent(info.adSlotKey, "rsk", event);
    }

    /**
     * Files the event under slot key and type, then flushes the monitor and statistics buffers, so
     * a monitor event normally leaves in the same call. Ad events are flushed only if pendingCount
     * has already reached 5, since this method never increments it.
     */
    public final synchronized void addMonitorEvent(int slotKey, String eventType, ReportInfo event) {
        Map temp = (Map) monitorEvents.get(slotKey);
        if (temp == null) {
            temp = new HashMap();
            monitorEvents.put(slotKey, temp);
        }

        List events = (List) temp.get(eventType);
        if (events == null) {
            events = new ArrayList();
            temp.put(eventType, events);
        }
        events.add(event);
        if (pendingCount >= 5) {
            this.flushAdEvents();
        }
        this.flushMonitorPingbacks();
        this.flushStatisticsPingbacks();
    }

    public final synchronized void flushAdEvents() {
        if (adEvents.isEmpty()) {
            return;
        }
        // The keys are copied into an array first, so the loop walks a fixed set and the clear at
        // the end drops every slot in one step.
        Set set = adEvents.keySet();
        Integer[] ad = new Integer[set.size()];
        set.toArray(ad);
        Integer[] monitor = ad;
        for (Integer slotKey : monitor) {
            String data = "";
            try {
                Map sessionMap = (Map) adEvents.get(slotKey);

                if (sessionMap != null && !sessionMap.isEmpty()) {
                    JSONStringer stringer = new JSONStringer();
                    // Payload shape: {"ad":[{"t":[type],"sq":0,"od":...,"ct":...,"dp":...,...},
                    // ...]}, followed by the fields that the last event's toJson writes.
                    stringer.object().key("ad");
                    stringer.array();
                    ReportInfo event = null;
                    for (Object o : sessionMap.keySet()) {
                        Integer sessionId = (Integer) o;
                        List events = (List) sessionMap.get(sessionId);
                        if (events == null || events.isEmpty()) {
                            continue;
                        }
                        for (Object event1 : events) {
                            event = (ReportInfo) event1;
                            stringer.object();
                            stringer.key("t").array();
                            stringer.value(event.sessionId);
                            stringer.endArray();
                            stringer.key("sq").value(0);
                            stringer.key("od").value(event.uniqueKey);
                            stringer.key("ct").value(event.videoTitle);
                            stringer.key("dp").value(event.startTime);
                            ViewUtils.writeJsonValue(stringer, "x", event.callbackUrl);
                            ViewUtils.writeJsonValue(stringer, "as", event.vendorName);
                            ViewUtils.writeJsonValue(stringer, "rid", event.sessionToken);
                            ViewUtils.writeJsonValue(stringer, "tt", event.deviceModel);
                            ViewUtils.writeJsonValue(stringer, "aci", event.trackingId);
                            stringer.endObject();
                        }
                    }
                    stringer.endArray();
                    // When a slot has no events, data stays "" and sendPingback sends nothing for
                    // it. A JSON error also leaves data empty for that slot.
                    if (event != null) {
                        // The shared top-level fields come only from the last event serialized, so
                        // all events in one slot payload are assumed to share them.
                        event.toJson(stringer);
                        data = stringer.endObject().toString();
                    } else {
                        stringer.endObject();
                    }
                }
            } catch (JSONException e) {
                Logger.error("ssp_pingback", "buildAdEventsValue(): json error:", e);
            }
            PingbackReporter.sendPingback(data);
        }
        // The whole buffer is cleared after the loop, including slots whose payload was empty or
        // failed to build.
        adEvents.clear();
    }

    public final synchronized void flushMonitorPingbacks() {
        if (monitorEvents.isEmpty()) {
            return;
        }
        Set set = monitorEvents.keySet();
        Integer[] ad = new Integer[set.size()];
        set.toArray(ad);
        Integer[] monitor = ad;

        // An exception stops the loop, but the clear below still runs, so slots not yet sent are
        // dropped.
        try {
            for (Integer integer : monitor) {
                String buidler = buildMonitorEventsValue(integer);
                PingbackReporter.sendPingback(buidler);
            }
        } catch (Exception e) {
            Logger.error("ssp_pingback", "flushMonitorPingback(): ", e);
        }
        monitorEvents.clear();
    }

    public final synchronized void flushStatisticsPingbacks() {
        if (statisticsEvents.isEmpty()) {
            return;
        }
        Set set = statisticsEvents.keySet();
        Integer[] ad = new Integer[set.size()];
        set.toArray(ad);
        Integer[] monitor = ad;

        try {
            for (Integer virtualSessionId : monitor) {
                List events = (List) statisticsEvents.get(virtualSessionId);
                String data = PingbackReporter.buildStatisticsEventsValue(events);
                PingbackReporter.sendPingback(data);
            }
        } catch (Exception e) {
            Logger.error("ssp_pingback", "flushStatisticsPingback(): ", e);
        }
        statisticsEvents.clear();
    }

    public static void sendPingback(String data) {
        // Null or empty payloads are ignored; the builders return "" or null to mean nothing to
        // send.
        if (StringUtils.isNullOrEmpty(data)) {
            return;
        }
        try {
            NetRequestParams params = new NetRequestParams();
            String pingbackUrl;
            // The report URL is taken from GlobalConfig, then from the stored "dpbu" preference,
            // then from the built-in default. Whichever is found is cached in
            // GlobalConfig.reportUrl, so later calls skip the lookup.
            if (!StringUtils.isNullOrEmpty(GlobalConfig.reportUrl)) {
                pingbackUrl = GlobalConfig.reportUrl;
            } else if (!StringUtils.isNullOrEmpty(GlobalConfig.reportUrl = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("dpbu"))) {
                pingbackUrl = GlobalConfig.reportUrl;
            } else {
                pingbackUrl = "https://pingback.example/scp2.gif";
                GlobalConfig.reportUrl = pingbackUrl;
            }
            if (pingbackUrl != null) {
                // The pingback URL is carried in params.url.
                params.url = pingbackUrl;
            }
            // The payload is URL-encoded, then passed through StringUtils.toBytes.
            params.data = StringUtils.toBytes(ViewUtils.urlEncode(data));
            params.method = "POST";

            // The POST is handed to TaskExecutors.executor, so this method returns before the
            // request is made.
            HttpRequest request = new HttpRequest(params);
            RequestExecutor executor = RequestExecutor.getInstance();
            TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
        } catch (Exception e) {
            Logger.error("ssp_pingback", "Exception. data: " + data, e);
        }
    }

    public final String buildMonitorEventsValue(int slotKey) {
        try {
            Map sessionMap = (Map) monitorEvents.get(slotKey);
            if (sessionMap != null && !sessionMap.isEmpty()) {
                JSONStringer e = new JSONStringer();
                e.object();
                ReportInfo reportInfo = null;
                // One JSON array key is written per event type with events, for example
                // {"rsk":[...],"creative":[...]}, and empty lists are skipped.
                for (Object o : sessionMap.keySet()) {
                    String eventType = (String) o;
                    List events = (List) sessionMap.get(eventType);
                    if (events == null || events.isEmpty()) {
                        continue;
                    }

                    e.key(eventType).array();
                    for (Object event : events) {
                        reportInfo = (ReportInfo) event;
                        e.object();
                        e.key("t").array();
                        e.value(reportInfo.sessionId);
                        e.endArray();
                        e.key("rd").value(reportInfo.pageIndex);
                        e.key("rc").value(reportInfo.requestCount);
                        ViewUtils.writeJsonValue(e, "ec", reportInfo.networkType);
                        ViewUtils.writeJsonValue(e, "em", reportInfo.playUrl);
                        ViewUtils.writeJsonValue(e, "ai", reportInfo.sourceTag);
                        ViewUtils.writeJsonValue(e, "rid", reportInfo.sessionToken);
                        ViewUtils.writeJsonValue(e, "x", reportInfo.callbackUrl);
                        ViewUtils.writeJsonValue(e, "aci", reportInfo.trackingId);
                        ViewUtils.writeJsonValue(e, "meti", reportInfo.zoneCode);
                        ViewUtils.writeJsonValue(e, "tads", reportInfo.extraInfo);
                        // Cookie entries become extra keys on the event object; the "q" key and
                        // null values are left out.
                        if (reportInfo.cookies == null) {
                            e.endObject();
                            continue;
                        } else {
                            for (Object o1 : ((Map) reportInfo.cookies).entrySet()) {
                                Map.Entry entry = (Map.Entry) o1;
                                if (!"q".equals(entry.getKey()) && entry.getValue() != null) {
                                    e.key((String) entry.getKey()).value(entry.getValue());
                                }
                            }
                            e.endObject();
                        }
                        continue;
                    }
                    e.endArray();
                }

                // Returns "" if no event was written, and also when a JSONException occurs, which
                // is swallowed here without logging.
                if (reportInfo != null) {
                    reportInfo.toJson(e);
                    return e.endObject().toString();
                } else {
                    e.endObject();
                }
            }
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Returns null for a null or empty list or on a JSON error. Otherwise it returns
     * {"statistics":[...]} with the last event's toJson fields added at the top level.
     */
    public static String buildStatisticsEventsValue(List events) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        try {
            JSONStringer e = new JSONStringer();

            e.object();
            e.key("statistics").array();
            ReportInfo reportInfo = null;
            for (Object event1 : events) {
                reportInfo = (ReportInfo) event1;
                e.object();
                e.key("t").array();
                e.value(reportInfo.sessionId);
                e.endArray();
                e.key("rd").value(reportInfo.pageIndex);
                ViewUtils.writeJsonValue(e, "ec", reportInfo.networkType);
                ViewUtils.writeJsonValue(e, "ai", reportInfo.sourceTag);
                ViewUtils.writeJsonValue(e, "x", reportInfo.callbackUrl);
                ViewUtils.writeJsonValue(e, "rid", reportInfo.sessionToken);
                ViewUtils.writeJsonValue(e, "em", reportInfo.playUrl);
                ViewUtils.writeJsonValue(e, "aci", reportInfo.trackingId);
                e.endObject();
            }
            e.endArray();

            if (reportInfo != null) {
                reportInfo.toJson(e);
                return e.endObject().toString();
            } else {
                e.endObject();
            }
        } catch (JSONException e) {
            Logger.error("ssp_pingback", "buildStatisticsEventsValue(): json error:", e);
        }
        return null;
    }

    public static void reportInventoryEvents(MixerRequestInfo info) {
        if (info == null) {
            return;
        }
        // getAndSet marks the request as sent before any checks, so the inventory pingback goes
        // out at most once per MixerRequestInfo, even when this call then skips it.
        boolean hasSend = info.sent.getAndSet(true);
        if (hasSend || info.extraParams.isEmpty() || IntOps.equalsChecked(3, info.type)) {
            return;
        }

        String data = "";
        ReportInfo event = new ReportInfo(info);
        event.sessionId = "s";
        event.extraParams = info.extraParams;
        event.sessionToken = info.requestId;

        try {
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // The shared request fields are written before the "inventory" array here, unlike the
            // other builders, which add them after their arrays.
            event.toJson(stringer);
            stringer.key("inventory").array();
            stringer.object();
            stringer.key("t").array();
            stringer.value(event.sessionId);
            stringer.endArray();
            Map extraParams = event.extraParams;
            if (extraParams != null && !extraParams.isEmpty()) {
                for (Object o : extraParams.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    // Each non-null extra parameter is written as its own key inside the single
                    // inventory object, next to "t":["s"] and "rid".
                    if (entry.getValue() != null) {
                        stringer.key((String) entry.getKey()).value(entry.getValue());
                    }
                }
                ViewUtils.writeJsonValue(stringer, "rid", event.sessionToken);
                stringer.endObject();
                stringer.endArray();
                stringer.endObject();
                data = stringer.toString();
            }
        } catch (JSONException e) {
            Logger.error("ssp_pingback", "buildInventoryEventsValue(): json error:", e);
        }
        PingbackReporter.sendPingback(data);
    }

    public static void reportDownloadPingback(int type, String data, HashMap extraParams) {
        try {
            // The "pingback" field holds a JSON string that is parsed again. The send time in
            // milliseconds goes in "s" and the network type in "rnw".
            JSONObject dataJson = new JSONObject(data);
            String pingback = dataJson.optString("pingback");
            JSONObject pingJson = new JSONObject(pingback);
            pingJson.putOpt("s", System.currentTimeMillis());
            pingJson.putOpt("rnw", NetworkStatus.getNetworkType());

            JSONArray statistics = pingJson.optJSONArray("statistics");
            if (statistics != null && statistics.length() > 0) {
                // Only the first statistics entry is rewritten: its "t" array, "ec", and "em" and
                // "x" if extraParams holds those keys. Any exception, such as a null extraParams
                // or bad JSON, ends the call silently without sending.
                JSONObject statisticsObj = statistics.optJSONObject(0);
                JSONArray tArray = new JSONArray();
                tArray.put(EventCodes.getEventType(type));
                statisticsObj.putOpt("t", tArray);
                statisticsObj.putOpt("ec", EventCodes.getErrorCode(type));
                if (extraParams.containsKey(ReportKeys.KEY_DOWNLOAD_MSG)) {
                    statisticsObj.putOpt("em", extraParams.get(ReportKeys.KEY_DOWNLOAD_MSG));
                }
                if (extraParams.containsKey(ReportKeys.KEY_DOWNLOAD_CUSTOM_INFO)) {
                    statisticsObj.putOpt("x", extraParams.get(ReportKeys.KEY_DOWNLOAD_CUSTOM_INFO));
                }
                PingbackReporter.sendPingback(pingJson.toString());
            }
        } catch (Exception e) {
        }
    }

    public static void reportPlaybackResult(AdData pending, long time, String renderingTemplate, int screenWidth, boolean screenHeight) {
        if (pending == null) {
            return;
        }
        HashMap errMap = new HashMap<>();
        // screenHeight acts as the success flag. Example: screenWidth 3, screenHeight false, time
        // 120 gives errMsg "errCode:3;errMsg:<encoded template>" and extCustom ending
        // "time:120;s:0".
        if (!screenHeight) {
            errMap.put("errMsg", "errCode:" + screenWidth + ";" + "errMsg:" + ViewUtils.urlEncode(renderingTemplate));
        }
        errMap.put("extCustom", "adnType:" + pending.adnType + ";" + "adnCodeId:" + pending.adnCodeId + ";" + "time:" + time + (screenHeight ? ";s:1" : ";s:0"));
        // Code 52 becomes a statistics event, and recordStatisticsEvent flushes it at once.
        PingbackReporter.getInstance().recordStatisticsEvent(52, pending, errMap);
    }

    public static void recordErrorEvent(int code, AdData pending, String token, String playUrl, String callbackUrl) {
        ReportInfo reportInfo;
        // Without request info, the token is used if non-empty, otherwise an id is generated from
        // "st" plus IntOps.decrementChecked(code). The caller's callbackUrl is kept without an
        // event prefix.
        if (pending == null || pending.getAdInfo() == null) {
            reportInfo = new ReportInfo(null);
            reportInfo.sessionToken = TextUtils.isEmpty(token) ? ViewUtils.generateId("st" + IntOps.decrementChecked(code)) : token;
            reportInfo.callbackUrl = callbackUrl;
        } else {
            reportInfo = new ReportInfo(pending.getAdInfo());
            reportInfo.callbackUrl = pending.getEventPrefix(code) + callbackUrl;
            reportInfo.trackingId = pending.getTrackingId();
            reportInfo.sourceTag = pending.getSourceTag();
        }

        reportInfo.sessionId = EventCodes.getEventType(code);
        reportInfo.refererUrl = EventCodes.getErrorCode(code);
        reportInfo.playUrl = playUrl;

        List events = new ArrayList(1);
        events.add(reportInfo);

        // Error events skip the buffers and are built and sent as a one-element statistics payload
        // straight away.
        String data = buildStatisticsEventsValue(events);
        PingbackReporter.sendPingback(data);
    }

    public final void recordCreativeEvent(int code, AdData ad, HashMap adTrackInfo) {
        if (ad == null) {
            return;
        }
        MixerRequestInfo ai = ad.getAdInfo();
        if (ai == null) {
            return;
        }
        ReportInfo reportInfo = new ReportInfo(ai);
        reportInfo.sessionId = EventCodes.getEventType(code);
        reportInfo.refererUrl = EventCodes.getErrorCode(code);
        reportInfo.sourceTag = ad.getSourceTag();
        reportInfo.callbackUrl = ad.getEventPrefix(code);
        if (adTrackInfo != null) {
            // The tracking map is flattened into playUrl with ";" and ":" as the separators passed
            // in, so it ends up in the monitor payload's "em" field.
            reportInfo.playUrl = ViewUtils.mapToQuery(adTrackInfo, ";", ":", true);
        }
        reportInfo.trackingId = ad.getTrackingId();
        reportInfo.sessionToken = ai.requestId;

        this.addMonitorEvent(ad.slotKey & ~0xfff, "creative", reportInfo);
    }
}
