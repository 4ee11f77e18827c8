/*
 * Builds tracking URLs for ad events from a base URL plus a query of parameters. An event type
 * yields a URL only when its key is in enabledTypes and commonParams is set. The per-type map is
 * layered over a copy of commonParams, and request fields are then added. getAdListAsArray adds
 * event values, fills ad macros, builds the report URL and passes it through encodeUrl. getAdList
 * adds an entity value and a settlement price instead, with no macro filling. Each method returns
 * a one-element list or null.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class TrackUrlBuilder implements AdListProvider {
    public final HashSet enabledTypes = new HashSet();
    public HashMap commonParams;
    public HashMap typeParams;
    public String baseUrl;

    public String getTrackUrl() {
        // An empty baseUrl falls back to GlobalConfig.trackUrl, which is set to a built-in default
        // the first time it is found empty, so later builders reuse that value.
        String trackUrl = TextUtils.isEmpty(this.baseUrl) ?
            (!StringUtils.isEmpty(GlobalConfig.trackUrl) ?
                GlobalConfig.trackUrl :
                (GlobalConfig.trackUrl =
                    "https://track.example/track2")) :
            this.baseUrl;
        // A '?' is appended when absent, so the query string can follow it directly.
        return trackUrl.contains("?") ?
            trackUrl :
            trackUrl.concat("?");
    }

    @Override
    public ArrayList getAdListAsArray(int eventType, AdData adInfo) {
        HashMap<String, Object> params = this.buildCommonParams(eventType, adInfo);
        if (params == null || params.isEmpty()) {
            return null;
        }
        // Event 2 carries the ad's eventValue, plus eventCount only when it is positive; event 1
        // gets a marker only for a cached ad that is not yet reported.
        if (IntOps.equalsChecked(2, eventType)) {
            params.put("", adInfo.eventValue);
            if (adInfo.eventCount > 0) {
                params.put("", adInfo.eventCount);
            }
        } else if (IntOps.equalsChecked(1, eventType) &&
                   adInfo.cached &&
                   !adInfo.reported) {
            params.put("", 1);
        }
        return this.wrapUrlList(eventType, adInfo, params);
    }

    public HashMap buildCommonParams(int eventType, AdData adInfo) {
        HashMap params = this.getTypeParams(eventType);
        if (params == null) {
            return null;
        }
        params.put("", AdTypeKeys.keyOf(eventType));
        params.put("", DeviceInfo.instance.getAppVersion());
        params.put("", "2.3.102");
        params.put("", adInfo.requestInfo.requestId);
        MixerRequestInfo adInfo2 = adInfo.getRequestInfo();
        if (adInfo2 != null) {
            params.put("", adInfo2.orderId);
        }
        return params;
    }

    public final HashMap getTypeParams(int eventType) {
        // A null result means the event is disabled; both callers treat null, and an empty map, as
        // no URL.
        if (this.enabledTypes == null || this.commonParams == null || !this.enabledTypes.contains(AdTypeKeys.keyOf(eventType))) {
            return null;
        }
        // Copying leaves commonParams unchanged, so per-event and request values never carry over
        // into later events.
        HashMap combinedParams = new HashMap(this.commonParams);
        if (this.typeParams != null) {
            Map eventParams = (Map) this.typeParams.get(AdTypeKeys.keyOf(eventType));
            if (eventParams != null) {
                combinedParams.putAll(eventParams);
            }
        }
        return combinedParams;
    }

    public final ArrayList wrapUrlList(int eventType, AdData adInfo, Map params) {
        String urlWithParams = this.getTrackUrl() + ViewUtils.mapToQuery(params, "", "", false);
        String filledUrl = TrackingUtils.fillAdMacros(eventType, urlWithParams, adInfo, adInfo.getRequestInfo());
        // Order matters: macros are filled in the raw URL first, then the report URL is built, and
        // encodeUrl is applied last to the final string.
        String finalUrl = this.encodeUrl(TrackingUtils.buildReportUrl(eventType, adInfo, filledUrl));
        ArrayList urlList = new ArrayList(1);
        urlList.add(finalUrl);
        return urlList;
    }

    @Override
    public final List getAdList(int eventType, AdData adInfo) {
        HashMap params = this.buildCommonParams(eventType, adInfo);
        if (params == null || params.isEmpty()) {
            return null;
        }
        int entityType = adInfo.entityType;
        // 确保entityType不等于1也不等于2
        if (entityType != 1 && entityType != 2) {
            params.put("", ViewUtils.urlEncode(adInfo.etiValue) + "__CUPID_ETI__");
        }
        ArrayList result = new ArrayList(1);
        String baseUrl = this.getTrackUrl() + ViewUtils.mapToQuery(params, "", "", false);
        // 检查结算价格是否大于0
        if (adInfo.getSettlementPrice() > 0.0F) {
            float f = adInfo.getSettlementPrice();
            String replacement = ViewUtils.base64Encode("" + f);
            baseUrl = baseUrl.replace("SETTLEMENT_WATERFALL", ViewUtils.urlEncode(replacement));
        }
        result.add(baseUrl);
        return result;
    }

    /**
     * encode http url
     */
    public String encodeUrl(final String url) {
        return TrackingUtils.signCupidUrl(url);
    }
}
