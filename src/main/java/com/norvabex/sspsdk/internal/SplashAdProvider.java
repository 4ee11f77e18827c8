/*
 * Requests splash ads and keeps a cache of preloaded creatives in the "iad_spa" preferences.
 * requestAd builds a token from a cold-start flag and the slot's extras. For slots that support
 * pre-request, it also adds today's stored boi string and acts as the listener itself, so that on
 * failure code 1 it can replay the cached "csar" response once through the same loader.
 * preloadCreative sends an rm=0 GET on the shared executor. parsePreloadCreatives turns a response
 * into CacheRecord items, using extractCreativeUrl to pick each creative's media URL, and saves
 * the raw JSON as csar and a per-day boi map as csabr.
 */
package com.norvabex.sspsdk.internal;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.sspsdk.QyAdSlot;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告请求。
 *
 */
public final class SplashAdProvider implements AdResponseListener {
    // 预加载广告位ID
    public static final int[] PRE_LOAD_SLOT_IDS = {
        1380
    };

    /** 请求rm=0的建连、读超时区间（毫秒） */
    public static final int[] TIMEOUT_STEPS_MS = { 5000, 10000};

    /** 广告请求回调 */
    public AdResponseListener delegate = null;

    /** 广告加载器 */
    public AdProvider loader = null;

    /** 是否使用本地数据 */
    public volatile boolean localDataUsed = false;

    /** 是否已发起请求 */
    public boolean requestStarted = false;

    /**
     * 构造开屏广告请求。
     *
     * @param request 广告请求参数
     * @param retryCount 重试次数
     * @param listener 广告请求回调
     */
    public final void requestAd(QyAdSlot request, int retryCount, AdResponseListener listener) {
        // Set before sending, so onFailure knows this object started a request and may use the
        // cached fallback.
        requestStarted = true;
        // 当前冷启动检查 1 分钟内是否已经拉去过广告，若拉取过，则按照热启动处理
        SplashStateHolder stateHolder = SplashStateHolder.getInstance(SdkContext.appContext);
        // The previous time is read before the new one is stored. The start counts as cold when
        // there was no earlier request (<= 0) or it was at least 60000 ms ago: 30 s ago gives
        // asm=0, 90 s ago gives asm=1.
        long lastRequestTimeMs = stateHolder.lastRequestTimeMs;
        stateHolder.lastRequestTimeMs = System.currentTimeMillis();
        boolean isColdStart =
            lastRequestTimeMs <= 0 || System.currentTimeMillis() - lastRequestTimeMs >= 60000;
        String flvParam = "asm=" + (isColdStart ? 1 : 0);
        if (request.isSupportPreRequest()) {
            String token = "";
            SharedPreferences spf = PreferencesHelper.getInstance(SdkContext.appContext).context
                .getSharedPreferences("iad_spa", 0);
            // csabr holds a JSON object that maps yyyy-MM-dd days to query strings, as written by
            // parsePreloadCreatives.
            String pOryStamp = spf.getString("csabr", "");
            if (!StringUtils.isEmpty(pOryStamp)) {
                // 取当天的boi
                try {
                    JSONObject boiMap = new JSONObject(pOryStamp);
                    // GMT+08:00 makes the day key match the keys written in parsePreloadCreatives,
                    // whatever the device time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    // optString returns an empty string when today has no entry, which leads to
                    // the plain rm=1 token below.
                    pOryStamp = boiMap.optString(format.format(System.currentTimeMillis()));
                } catch (JSONException e) {
                    Logger.error("ssp_splash_provider", "requestAd: ", e);
                }
            }
            if (StringUtils.isEmpty(pOryStamp)) {
                token = "rm=1";
            } else {
                token = pOryStamp;
            }
            // For example, "rm=1&asm=1", or a stored "rm=1&boi=..." followed by "&asm=0", then the
            // slot's request extras as for every other ad kind.
            token = token + "&" + flvParam + "&" + StringHelper.copyParams(request.getRequestExtras());
            // Kept so onSuccess and onFailure can forward results to the caller.
            delegate = listener;
            MixerAdRequest config = new MixerAdRequest();
            // This instance receives the results so onFailure can fall back to the cached csar
            // response. The other branch hands the caller's listener straight over, so it has no
            // fallback.
            config.listener = this;
            config.adSlot = request;
            config.requestId = ViewUtils.generateId(request.getRequestKey());
            config.adType = 3;
            config.token = token;
            config.retryCount = retryCount;
            config.sizes = PRE_LOAD_SLOT_IDS;
            // Held in a field because onFailure reuses this same loader to replay cached data.
            loader = new AdProvider(config);
            loader.sendRequest();
        } else {
            // Without pre-request support, the token always starts with rm=1 and carries no boi.
            String token = "rm=1";
            token = token + "&" + flvParam + "&" + StringHelper.copyParams(request.getRequestExtras());
            MixerAdRequest config = new MixerAdRequest();
            config.listener = listener;
            config.adSlot = request;
            config.requestId = ViewUtils.generateId(request.getRequestKey());
            config.adType = 3;
            config.token = token;
            config.retryCount = retryCount;
            config.sizes = PRE_LOAD_SLOT_IDS;
            AdProvider adRequest = new AdProvider(config);
            adRequest.sendRequest();
        }
    }

    /**
     * 预请求开屏广告。
     *
     * @param slot 广告位
     * @param requestSource 请求来源
     */
    public static void preloadCreative(QyAdSlot slot, int requestSource) {
        // The same request id goes into the URL and serves as the network tag.
        String requestId = ViewUtils.generateId(slot.getRequestKey());
        String url = AdProvider.buildRequestUrl(
            3, slot, requestId, null, "rm=0",
            SdkConfig.isDebugEnabled, requestSource);
        NetRequestParams params = new NetRequestParams();
        params.method = "GET";
        // The rm=0 request uses the connect and read timeouts from TIMEOUT_STEPS_MS, 5000 and
        // 10000 ms.
        params.timeouts = TIMEOUT_STEPS_MS;
        // If buildRequestUrl returns null, params.url keeps its default.
        if (url != null) {
            params.url = url;
        }
        params.tag = requestId;
        params.encrypted = SdkConfig.isDebugEnabled;
        params.callback = new ImageCacheLoader();
        HttpRequest request = new HttpRequest(params);
        RequestExecutor executor = RequestExecutor.getInstance();
        // The request runs on the shared task executor rather than the calling thread;
        // ResultDispatchTask pairs it with the RequestExecutor singleton.
        TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        // delegate is set only in the pre-request branch of requestAd; in the other branch the
        // caller's listener receives results directly.
        if (null != delegate) {
            delegate.onSuccess(response);
        }
    }

    @Override
    public final void onFailure(AdSlotInfo response, int requestCode, String requestMessage) {
        // The fallback applies only to code 1, only after requestAd ran here, and only once. For
        // example, a first code-1 failure with a stored csar replays it through loader; any later
        // failure takes the else branch, because localDataUsed is now true.
        if (requestStarted && !localDataUsed && 1 == requestCode) {
            SharedPreferences spf = PreferencesHelper.getInstance(SdkContext.appContext).context
                .getSharedPreferences("iad_spa", 0);
            String adRes = spf.getString("csar", "");
            // With nothing cached, the caller gets the original code and a fixed message.
            if (StringUtils.isEmpty(adRes)) {
                if (null != delegate) {
                    delegate.onFailure(response, requestCode, "local data is empty");
                }
            } else {
                localDataUsed = true; // 标记使用本地数据
                // 预加载开屏请求
                Span span = new Span(1380, 3);
                loader.requestAd(adRes, span, false);
            }
        } else {
            delegate.onFailure(response, requestCode, requestMessage);
        }
    }

    /**
     * 预加载开屏请求广告存储数据，广告json字符串，使用 {@code SharedPreference} 进行缓存。
     *
     * @param jsonString 广告数据字符串
     */
    public static ItemList parsePreloadCreatives(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            ItemList list = new ItemList();
            JSONObject spaMap = new JSONObject();
            JSONArray slots = json.optJSONArray("adSlots");
            // Each slot that has ads produces one entry in spaMap, keyed by the day of its start
            // time.
            if (slots != null && slots.length() > 0) {
                int size = slots.length();
                for (int i = 0; i < size; i++) {
                    JSONObject slotJson = slots.optJSONObject(i);
                    JSONArray ads = null;
                    if (null != slotJson) {
                        ads = slotJson.optJSONArray("ads");
                    }
                    if (null == ads || ads.length() == 0) {
                        continue;
                    }
                    // The times are epoch seconds, since startTime is multiplied by 1000 below; a
                    // missing value becomes 0.
                    long startTime = slotJson.optLong("orderItemStartTime");
                    long endTime = slotJson.optLong("orderItemEndTime");
                    int adSize = ads.length();
                    StringBuilder orderItemIds = new StringBuilder();
                    for (int j = 0; j < adSize; j++) {
                        JSONObject adJson = ads.optJSONObject(j);
                        if (null == adJson) {
                            continue;
                        }
                        JSONObject creativeJson = adJson.optJSONObject("creativeObject");
                        if (null == creativeJson) {
                            continue;
                        }
                        CacheRecord splashCreative = new CacheRecord();
                        splashCreative.startTime = startTime;
                        splashCreative.endTime = endTime;
                        // A creative without a usable media URL is skipped: it is neither listed
                        // nor added to the boi string.
                        Pair<String, String> dataPair = extractCreativeUrl(
                            adJson.optString("templateType"), creativeJson);
                        if (null == dataPair) {
                            continue;
                        }
                        splashCreative.type = dataPair.first;
                        splashCreative.url = dataPair.second;
                        String imgName = "";
                        if (!StringUtils.isEmpty(splashCreative.url)) {
                            String path = splashCreative.url;
                            // The query string is cut off, the last path segment is taken, and
                            // that name is trimmed to 4 characters. For example,
                            // "/img/photo123.jpg?x=1" gives "photo123.jpg" and then "phot".
                            int wIndex = path.indexOf('?');
                            if (wIndex > 0) {
                                path = path.substring(0, wIndex);
                            }
                            int pos = path.lastIndexOf('/');
                            // A path whose only slash is at index 0 leaves imgName empty.
                            if (pos > 0) {
                                imgName = path.substring(pos + 1);
                            }
                        }
                        if (imgName.length() > 4) {
                            imgName = imgName.substring(0, 4);
                        }
                        list.items.add(splashCreative);
                        // ori + cra + crn 标记创意
                        orderItemIds.append("ori:").append(adJson.optString("orderItemId"))
                            .append(",cra:").append(adJson.optString("creativeId"))
                            .append(",crn:").append(imgName).append(";");
                    }

                    // 按天存放boi
                    SimpleDateFormat spf = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.CHINA);
                    spf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                    // Slots that start on the same day overwrite each other's entry; the later
                    // slot wins.
                    String day = spf.format(startTime * 1000L);
                    // The id string is URL-encoded so it fits as one query value; requestAd later
                    // sends this whole string as its token.
                    spaMap.put(day, "rm=1&boi=" + ViewUtils.urlEncode(orderItemIds.toString()));
                }
                // 更新sp boi
                HashMap<String, String> values = new HashMap<>(2);
                values.put("csar", jsonString);
                values.put("csabr", spaMap.toString()); // boi不为空，请求拼接boi参数
                PreferencesHelper.getInstance(SdkContext.appContext).saveSpaMap(values);
                return list;
            } else {
                // With no slots, csabr is cleared so the next requestAd falls back to rm=1, csar
                // still keeps the response, and null is returned.
                HashMap<String, String> values = new HashMap<>(2);
                values.put("csar", jsonString);
                values.put("csabr", ""); // boi为空
                PreferencesHelper.getInstance(SdkContext.appContext).saveSpaMap(values);
                return null;
            }
        } catch (Exception e) {
            // Malformed JSON lands here and returns null without changing the stored values.
            Logger.error(
                "ssp_splash_provider", "getPreLoadCreative: ", e);
        }
        return null;
    }

    /**
     * 从广告数据中取出创意地址，用于预加载开屏图片。
     *
     * @param renderType 模板类型
     * @param creativeObject 创意对象
     */
    public static Pair<String, String> extractCreativeUrl(
        String renderType, JSONObject creativeObject) {
        if (null == creativeObject) {
            return null;
        }
        String url = "";
        // videoSource equal to 1 is passed to appendPvParam for video URLs.
        final boolean videoSource = creativeObject.optInt("videoSource") == 1;
        String adType = creativeObject.optString("renderType");
        // A template name containing "interstitial" picks by the creative's renderType: dynamicUrl
        // for video, portraitUrl for image. mobile_flow_new forces image from url, and roll forces
        // video from m400Url. Any other case leaves the URL empty.
        if (renderType != null && renderType.contains("interstitial")) {
            if (TextUtils.equals("video", adType)) {
                url = creativeObject.optString("dynamicUrl");
                url = ViewUtils.appendPvParam(url, videoSource);
            } else if (TextUtils.equals("image", adType)) {
                url = creativeObject.optString("portraitUrl");
            }
        } else if ("mobile_flow_new".equals(renderType)) {
            adType = "image";
            url = creativeObject.optString("url");
        } else if ("roll".equals(renderType)) {
            adType = "video";
            url = creativeObject.optString("m400Url");
            url = ViewUtils.appendPvParam(url, videoSource);
        }
        // An empty URL returns null, which parsePreloadCreatives uses to skip the creative.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new Pair<>(adType, url);
    }

}
