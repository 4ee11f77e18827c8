/*
 * Parses an ad's tracking JSON into trackingUrls, a map from a key to a list of URLs. The keys are
 * impression, click, and each eventTracking entry's event name. The lists are served by numeric
 * type through AdTypeKeys.keyFor. getAdList returns a copy in which waterfall URLs, those whose p
 * parameter is qxt, get the settlement price macro and an eti parameter. getAdListAsArray fills
 * macros on each URL, adds report fields to waterfall URLs, signs every URL, and may stop early
 * for type 2. getAdList returns null for a missing or empty list; getAdListAsArray returns null
 * only for a missing one.
 */
package com.norvabex.sspsdk.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrackingUrlSet implements AdListProvider {
    public final HashMap trackingUrls = new HashMap();

    public TrackingUrlSet(JSONObject data) {
        JSONObject jsonObject = data;
        // 处理 impressionTracking（展示监测链接）
        JSONObject impressionObj = jsonObject.optJSONObject("impressionTracking");
        List<String> impressionUrls = null;
        if (impressionObj != null) {
            JSONArray trackingPointsArray = impressionObj.optJSONArray("thirdPartyTracking");
            // A missing or empty thirdPartyTracking array adds no impression key at all, rather
            // than an empty list.
            if (trackingPointsArray != null && trackingPointsArray.length() != 0) {
                impressionUrls = new ArrayList<>(trackingPointsArray.length());
                for (int i = 0; i < trackingPointsArray.length(); i++) {
                    impressionUrls.add(trackingPointsArray.optString(i));
                }
            }
        }
        if (impressionUrls != null) {
            trackingUrls.put("impression", impressionUrls);
        }

        // 处理 clickTracking（点击监测链接）
        JSONObject clickObj = jsonObject.optJSONObject("clickTracking");
        List<String> clickUrls = null;
        if (clickObj != null) {
            JSONArray clickTrackingPointsArray = clickObj.optJSONArray("thirdPartyTracking");
            if (clickTrackingPointsArray != null && clickTrackingPointsArray.length() != 0) {
                clickUrls = new ArrayList<>(clickTrackingPointsArray.length());
                for (int i = 0; i < clickTrackingPointsArray.length(); i++) {
                    clickUrls.add(clickTrackingPointsArray.optString(i));
                }
            }
        }
        if (clickUrls != null) {
            trackingUrls.put("click", clickUrls);
        }

        // 处理 eventTracking（事件监测数组）
        JSONArray eventTrackings = jsonObject.optJSONArray("eventTracking");
        // Each entry with a tracking array contributes its URLs under its event name.
        if (eventTrackings != null) {
            final int trackingLength = eventTrackings.length();
            for (int i = 0; i < trackingLength; i++) {
                JSONObject eventObj = eventTrackings.optJSONObject(i);
                JSONArray eventPointsArray = eventObj.optJSONArray("tracking");
                if (eventPointsArray != null) {
                    ArrayList<String> eventUrls = new ArrayList<>();
                    // 提取所有监测链接
                    for (int j = 0; j < eventPointsArray.length(); j++) {
                        eventUrls.add(eventPointsArray.optString(j));
                    }
                    // 每个事件的key
                    String key = eventObj.optString("event");
                    // Entries that share an event name are merged in document order. An event
                    // named impression or click also extends that existing list.
                    List<String> existingEventUrls = (List<String>) trackingUrls.get(key);
                    if (existingEventUrls == null) {
                        trackingUrls.put(key, eventUrls);
                    } else {
                        // 已存在该事件key，合并监测链接
                        existingEventUrls.addAll(eventUrls);
                    }
                }
            }
        }
    }

    /**
     * 处理 trackingUrls 中瀑布流（qxt）监测链接的结算宏和 eti 参数
     */
    @Override
    public List<String> getAdList(final int type, AdData adData) {
        // 从 trackingUrls 中根据上报类型找到对应的上报链接
        List<String> urls = (List<String>) trackingUrls.get(AdTypeKeys.keyFor(type));
        // A null return here means there is nothing to report for this type, including when the
        // stored list is empty.
        if (urls == null || urls.isEmpty()) {
            return null;
        }
        // Without ad info no URL is treated as waterfall. URLs are rewritten in a copy, so the
        // stored ones stay as parsed.
        urls = new ArrayList<>(urls);
        // Without ad info no URL is checked for waterfall, so the copy is returned exactly as
        // parsed.
        MixerRequestInfo cupidInfo = adData.getAdInfo();
        if (cupidInfo != null) {
            for (int i = 0; i < urls.size(); i++) {
                String url = urls.get(i);
                // 查询链接是否为瀑布流
                boolean isWaterFall = "qxt".equals(cupidInfo.getPbpValue(url, "p"));
                if (isWaterFall) { // 是瀑布流
                    // 价格>0 才需要替换此宏
                    if (adData.getPrice() > 0) {
                        // 替换 SETTLEMENT_WATERFALL 占位符为编码后的价格
                        url = url.replace("SETTLEMENT_WATERFALL", ViewUtils.urlEncode(ViewUtils.base64Encode(adData.getPrice() + "")));
                    }
                    // A price of 150 becomes the text "150", which is base64-encoded and then
                    // URL-encoded to replace the macro. A price of 0 or below leaves the macro in
                    // place.
                    int settlementMode = adData.settlementMode;
                    // 结算方式不是 1 或 2 时，需要加上 eti 字段
                    if (settlementMode != 1 && settlementMode != 2) {
                        // The URL-encoded eti is followed by the __CUPID_ETI__ marker. It is
                        // joined with & when the URL already contains ?, and with ? otherwise, so
                        // a URL ending in ?a=1 gains &eti=….
                        String eti = "eti=" + ViewUtils.urlEncode(adData.eti) + "__CUPID_ETI__";
                        if (url == null) {
                            url = eti;
                        } else if (url.contains("?")) { // 包含参数
                            url = url + "&" + eti;
                        } else {
                            url = url + "?" + eti;
                        }
                    }
                    // Non-waterfall URLs keep their parsed value in the copy.
                    urls.set(i, url);
                }
            }
        }
        return urls;
    }

    @Override
    public ArrayList<String> getAdListAsArray(final int type, AdData adData) {
        // 从 trackingUrls 中根据上报类型找到对应的上报链接
        List<String> urls = (List<String>) trackingUrls.get(AdTypeKeys.keyFor(type));
        // Unlike getAdList, an empty stored list gives an empty result here, not null.
        if (urls == null) {
            return null;
        }
        ArrayList<String> newUrls = new ArrayList<>();
        MixerRequestInfo cupidInfo;
        boolean isWaterFall;
        for (String url : urls) {
            // 查询链接是否为瀑布流
            cupidInfo = adData.getAdInfo();
            // Ad info is read again for each URL. When it is null, every URL counts as
            // non-waterfall and fillAdMacros receives null.
            isWaterFall = cupidInfo != null && "qxt".equals(cupidInfo.getPbpValue(url, "p"));
            // 不是瀑布流且类型为 2 时，监测时长（watchTime）小于门限（watchThreshold）则不再继续
            if (!isWaterFall && 2 == type) {
                // For type 2, the first non-waterfall URL met while watchTime is positive but
                // below watchThreshold ends the call, returning only the URLs built so far. For
                // example, watchTime 3 with threshold 5 stops there.
                if (adData.watchTime > 0 && adData.watchTime < adData.watchThreshold) {
                    return newUrls;
                }
            }
            // 根据广告数据填充宏
            String resultUrl = TrackingUtils.fillAdMacros(type, url, adData, cupidInfo);
            // Macros are filled on every URL, but only waterfall URLs then pass through
            // buildReportUrl.
            if (isWaterFall) { // 是瀑布流
                resultUrl = TrackingUtils.buildReportUrl(type, adData, resultUrl);
            }
            // Every URL is signed last, after macro filling and any waterfall report fields.
            resultUrl = TrackingUtils.signQilinUrl(resultUrl);
            newUrls.add(resultUrl);
        }
        return newUrls;
    }

}
