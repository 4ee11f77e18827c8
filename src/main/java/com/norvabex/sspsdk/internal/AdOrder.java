/*
 * Captures one priced ad offer at request time: the constructor copies price, quota, code id, type
 * and extra from the price config, stamps a sequence number and an expiry, and wraps the ad item's
 * materials. It also seeds a string map with quota, price and impression id. toJson builds its
 * JSON once and then serves the cached text, while describe and toString rebuild their text on
 * every call.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiAdnAd;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public final class AdOrder {

    /**
     * Mutable, unlike most fields; starts at 6 and is not written into the JSON.
     */
    public int actionType;
    public final String impressionId;
    public final QiAdnAd adAd;
    public final String acid;
    public final StaticMaterials appInfo;
    public final double price;
    public final Long requestTime;
    public final long expireTime;
    public final int orderItemType;
    /**
     * Set by the first toJson call; later calls return it unchanged even if mutable state changes.
     */
    public String cachedJson;
    public String mediaUrl;

    public final HashMap params = new HashMap<>();

    public final String sourceTag;
    public final int priority;

    public final int sequenceId;

    public AdOrder(AdPriceConfig priceConfig, QiAdnAd ad,
            JSONObject adItem, long nTime) {
        this.actionType = 6;
        // A counter value of 524288 leaves remainder 1; any remainder stays within ±524286, which
        // fits the 20 bits kept by shifting left 12 and arithmetically back.
        this.sequenceId = (ViewUtils.counter.addAndGet(1) % 524287) << 12 >> 12;
        this.price = priceConfig.price;
        this.orderItemType = priceConfig.quota;
        this.acid = priceConfig.codeId;
        this.adAd = ad;
        this.priority = priceConfig.type;
        this.requestTime = nTime;
        // Absolute deadline in the request's time base, e.g. request time 1000 with a 30000 ms
        // period gives 31000.
        this.expireTime = nTime + priceConfig.periodMillis;
        this.appInfo = new StaticMaterials(adItem);
        this.sourceTag = priceConfig.extra;
        // Derives the impression id from the creative.
        this.impressionId = ViewUtils.generateId(ad.getCreativeString());
        this.params.put("orderItemType", "" + this.orderItemType);
        this.params.put("price", "" + this.price);
        this.params.put("impressionId", this.impressionId);
    }

    public final String toJson() {
        if (cachedJson != null) {
            return cachedJson;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("uuid", impressionId);
            info.put("", orderItemType);
            info.put("price", price);
            info.put("", acid);
            info.put("cardIndex", 1);
            // Creative type: "image" maps to 1, "video" keeps 2, and any other render type,
            // including null, maps to 3.
            int type = 2;
            if ("image".equals(appInfo.renderType)) {
                type = 1;
            } else if (!"video".equals(appInfo.renderType)) {
                type = 3;
            }
            info.put("creativeType", type);
            info.put("apkName", appInfo.apkName);
            info.put("appName", appInfo.appName);
            info.put("source", appInfo.appName);
            info.put("title", appInfo.title);
        } catch (Exception ignore) {
        }
        // A failing put stops the filling, and the partly filled object is still returned and
        // cached.
        return cachedJson = info.toString();
    }

    public final String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(orderItemType);
        sb.append("");
        sb.append(String.format(Locale.CHINA, "", price));
        sb.append(";aName:").append(appInfo.appName);
        sb.append(";apName:").append(appInfo.apkName);
        sb.append(";acid:").append(acid);
        sb.append("");
        sb.append(appInfo.renderType).append(";");
        return sb.toString();
    }

    @Override
    public final String toString() {
        return "" + sequenceId +
                ", mPrice=" + price +
                "" + orderItemType +
                ", mActionType=" + actionType +
                "" + acid + '\'' +
                ", mPriority='" + priority + '\'' +
                ", mRequestTime=" + requestTime +
                ", mImpressionId='" + impressionId + '\'' +
                appInfo +
                '}';
    }


}
