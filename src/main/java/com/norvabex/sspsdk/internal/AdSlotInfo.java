/*
 * Turns an ad-slot response into the fields of a single chosen slot. The constructor picks the
 * slot: for slot type 3, unless time checks are skipped, it takes the first slot whose order
 * window contains the current time; for any other type it takes the first slot. parseAd then fills
 * the slot attributes, builds emptyAds from the empty-tracking time slices and builds ads from the
 * regular entries, sorted by priority. Both lists draw their ids from the same baseId and idSeq.
 * mergeAdDetailInfo is a separate static helper that copies a JSON object's pairs into a
 * JSONStringer.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 广告位响应数据解析类
 */
public final class AdSlotInfo {
    // adSlot的'type'字段
    public int type;
    /**
     * Stays -1 when no slot is parsed or the slot has no "dasdk" key.
     */
    public int dasdk = -1;
    public int emptyStrategy;
    public int baseId = 0;
    public int emptyCount;
    public int validAdCount = 0;
    /**
     * Shared counter behind both emptyAds and ads, so ids within one slot never repeat across the
     * two lists.
     */
    public int idSeq = 0;
    /**
     * Id of the last ad in ads after sorting; stays 0 when no regular ad is kept.
     */
    public int lastAdId = 0;
    public final MixerRequestInfo config;
    public String adZoneId = null;

    public JSONObject extAdsInfo;
    public String sdkTag;
    /**
     * Stays null until a slot is parsed.
     */
    public ArrayList ads = null;
    public ArrayList emptyAds = null;
    // key: 不同的sdkTag
    public final HashMap adTypeCounts = new HashMap();

    // 投放广告数量
    public int totalAdCount = 0;
    public int requestCount;
    public int rpc;

    /**
     * 广告位解析类
     * - 解析order
     *
     * @param info 广告请求信息
     * @param data 含 adSlots 的响应数据
     */
    public AdSlotInfo(MixerRequestInfo info, JSONObject data) {
        // baseId has to be set before parseAd runs, because every AdData id is ORed from it.
        config = info;
        baseId = config.idPrefix;

        JSONArray adSlots = data.optJSONArray("adSlots");
        // With no slots, every field keeps its initial value and both lists stay null.
        if (adSlots == null || adSlots.length() <= 0) {
            return;
        }

        // Response-level timeouts; each AdData gets these unless the empty-tracking block supplies
        // its own.
        int[] timeouts = ViewUtils.jsonToIntArray(data.optJSONArray("trackingTimeouts"));
        if (IntOps.equalsChecked(3, info.slotType) && !info.skipTimeCheck) {
            // Seconds since the epoch, so order times are compared in seconds.
            long now = System.currentTimeMillis() / 1000;
            int length = adSlots.length();
            for (int i = 0; i < length; i++) {
                JSONObject adSlot = adSlots.optJSONObject(i);
                long itemStartTime = adSlot.optLong("orderItemStartTime");
                long itemEndTime = adSlot.optLong("orderItemEndTime");
                // Slots with a missing (0) or inverted window are skipped.
                if (0 == itemStartTime || 0 == itemEndTime
                        || itemStartTime >= itemEndTime) {
                    continue;
                }
                // The window is open at both ends: with start 100 and end 200, now = 150 parses
                // the slot, while now = 100 or now = 200 does not. Only the first match is parsed;
                // if none matches, nothing is parsed.
                if (itemStartTime < now && now < itemEndTime) {
                    parseAd(adSlot, timeouts);
                    break;
                }
            }
        } else {
            parseAd(adSlots.optJSONObject(0), timeouts);
        }
    }

    public void parseAd(JSONObject adSlot, int[] timeouts) {
        // A null or empty slot leaves all fields unchanged.
        if (adSlot == null || adSlot.length() <= 0) {
            return;
        }

        adZoneId = adSlot.optString("adZoneId");
        type = adSlot.optInt("type", 0);
        dasdk = adSlot.optInt("dasdk", -1);
        extAdsInfo = adSlot.optJSONObject("extAdsInfo");
        sdkTag = adSlot.optString("sdkt");
        // Defaults to -1 when the key is missing; it stays 0 if no slot was parsed at all.
        emptyStrategy = adSlot.optInt("emptyStrategy", -1);

        // 解析填充
        JSONObject empties = adSlot.optJSONObject("emptyTracking");
        if (null != empties) {
            JSONArray slices = empties.optJSONArray("timeSlices");
            if (null != slices && slices.length() >= 0) {
                emptyAds = new ArrayList();
                HashMap commonParams = ViewUtils.jsonToMap(empties.optJSONObject("params"));
                JSONArray timeSlices = empties.optJSONArray("trackingTimeouts");
                // The block's own trackingTimeouts replace the response-level ones only when that
                // array is non-empty.
                int[] emptyTimeouts = timeouts;
                if (null != timeSlices && timeSlices.length() > 0) {
                    emptyTimeouts = ViewUtils.jsonToIntArray(timeSlices);
                }
                int length = slices.length();
                for (int i = 0; i < length; i++) {
                    JSONObject emptyAd = slices.optJSONObject(i);
                    if (null == emptyAd) {
                        continue;
                    }
                    // Example: if idPrefix were 256, the first three ads get ids 257, 258 and 259.
                    // Empty ads take their ids before regular ads do.
                    AdData adInfo = new AdData(baseId | (++idSeq), this, true, emptyTimeouts);
                    adInfo.wValue = emptyAd.optString("w");
                    HashMap trackings = adInfo.trackings;
                    TrackUrlBuilder tracking = new TrackUrlBuilder();
                    tracking.enabledTypes.add("0");
                    tracking.commonParams = ViewUtils.jsonToMap(emptyAd);
                    // Shared params are added after the slice's own fields, so a shared key
                    // overwrites a slice key with the same name.
                    tracking.commonParams.putAll(commonParams);
                    trackings.put("cupidTracking", tracking);
                    emptyAds.add(adInfo);
                }
            }
        }

        // 普通广告解析
        JSONArray nAds = adSlot.optJSONArray("ads");
        if (null == nAds || nAds.length() < 0) {
            return;
        }
        ads = new ArrayList();
        int length = nAds.length();
        for (int i = 0; i < length; i++) {
            JSONObject nAd = nAds.optJSONObject(i);
            if (null == nAd) {
                continue;
            }
            // Counts every object entry, including ones that are later diverted by sdkTag.
            totalAdCount++;

            AdData adInfo = new AdData(baseId | (++idSeq), this, false, timeouts);
            adInfo.parse(nAd);

            // Ads carrying an sdkTag are only tallied per tag in adTypeCounts. They still use up
            // an id, but they are never added to ads and never initialised.
            if (!TextUtils.isEmpty(adInfo.sdkTag)) {
                String sdkt = adInfo.sdkTag;
                Integer count = (Integer) adTypeCounts.get(sdkt);
                adTypeCounts.put(sdkt, count == null ? 1 : count + 1);
                continue;
            }

            ads.add(adInfo);

            validAdCount++;

            // init runs before onParsed, and only for kept ads.
            adInfo.init();
            adInfo.onParsed();
        }
        Collections.sort(ads, new AdPriorityComparator());
        if (0 < validAdCount) {
            // validAdCount equals ads.size(), so this index is the last element after sorting.
            lastAdId = ((AdData) ads.get(validAdCount - 1)).adId;
        }
    }

    /**
     * json must already be inside an open object. Keys are written in iteration order, and a key
     * that throws is logged and skipped while the rest continue.
     */
    public static void mergeAdDetailInfo(JSONObject content, JSONStringer json) {
        Iterator<String> it = content.keys();
        while (it.hasNext()) {
            String key = it.next();
            Object value = content.opt(key);
            try {
                json.key(key).value(value);
            } catch (Exception e) {
                Logger.error("ssp_sdk", "mergeAdDetailInfo: skip key " + key + " due to exception", e);
            }
        }
    }
}
