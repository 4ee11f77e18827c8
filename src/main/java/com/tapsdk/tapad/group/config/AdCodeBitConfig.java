/*
 * Holds the settings for one ad placement as public mutable fields: network type, media and space
 * configs, bidding type, price, timeout and display flags. buildRequestParams flattens these, the
 * request id of a BidRequest and values from the linked AdSpaceConfig into a raw HashMap with
 * snake_case keys. It substitutes fixed defaults when mediaConfig, spaceConfig, networkType or
 * biddingType is null. toString renders a short JSON summary of the network space id, network type
 * and media id.
 */
package com.tapsdk.tapad.group.config;

import com.tapsdk.tapad.AdDisplayConfig;
import com.tapsdk.tapad.BidRequest;
import com.tapsdk.tapad.BidType;
import com.tapsdk.tapad.group.AdNetworkType;
import com.tapsdk.tapad.group.AdType;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdCodeBitConfig {
    public long timeout;
    public MediaConfig mediaConfig;
    public AdNetworkType networkType;
    public AdSpaceConfig spaceConfig;
    public BidType biddingType = BidType.RTB;
    public long price;
    public boolean allowCached = true;
    public int level;
    public long rebate;
    public long minPrice;
    public AdDisplayConfig requestInfo;
    /**
     * 第三方广告位Id
     */
    String networkSpaceId;
    public AdType adType = AdType.UNKOWN; //广告载体类型
    public int screenType = 2; //屏幕方向
    public int insertStyle; //插入格式
    public AdType adSpaceType = AdType.UNKOWN; //广告位的类型
    public boolean boxItemFlag = false;
    public String tag = "";
    public long duration;
    public int weight;
    public boolean enabled = true;
    public boolean spaceEnabled = true;
    public String adUnionMeta = "";

    public AdCodeBitConfig() {

    }

    public AdType getAdSpaceType() {
        return adSpaceType;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getInsertStyle() {
        return insertStyle;
    }

    public String getNetworkSpaceId() {
        return networkSpaceId;
    }

    public int getScreenType() {
        return screenType;
    }

    public AdSpaceConfig getSpaceConfig() {
        return spaceConfig;
    }

    public long getTimeout() {
        return timeout;
    }

    public boolean isAllowCached() {
        return allowCached;
    }

    public boolean isBoxItemFlag() {
        return boxItemFlag;
    }

    @Override
    public final String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("networkSpaceId", networkSpaceId);
            jsonObject.put("adNetworkType", networkType);
            jsonObject.put("mediaId", mediaConfig.getMediaId());
            return jsonObject.toString();
        } catch (JSONException e) {

        }
        // Reached only when a put throws JSONException; the caller then gets an empty string
        // rather than an exception.
        return "";
    }

    /**
     * params is dereferenced for requestId without a check, so it must be non-null. networkSpaceId
     * is put as is, so network_space_id may map to null.
     */
    public final HashMap buildRequestParams(BidRequest params) {
        HashMap paramsMap = new HashMap();
        paramsMap.put("request_id", params.requestId);
        // A missing network type is sent as -1 rather than left out, so the key is always present.
        paramsMap.put("network_type", networkType == null ? -1 : networkType.getValue());
        paramsMap.put("network_media_id", mediaConfig == null ? "" : mediaConfig.getMediaId());
        paramsMap.put("network_space_id", networkSpaceId);
        paramsMap.put("space_id", spaceConfig == null ? 0 : spaceConfig.spaceId);
        paramsMap.put("bidding_type", biddingType == null ? -1 : biddingType.value);
        paramsMap.put("price", price);
        paramsMap.put("insert_style", insertStyle);
        paramsMap.put("is_cached", allowCached);
        paramsMap.put("level", level);
        paramsMap.put("rebate", rebate);

        // With no spaceConfig, each space-level key still gets a value. These are ads_count 1,
        // callback_verify 1, concurrent_count 5, group_id "", is_preload false, rtb_timeout 10000,
        // version 0, waterfall_timeout 20000 and extra_info "". For example, a config with
        // spaceConfig null yields concurrent_count 5.
        paramsMap.put("ads_count", spaceConfig == null ? 1 : spaceConfig.getAdsCount());
        paramsMap.put("callback_verify", spaceConfig == null ? 1 : spaceConfig.callbackVerify);
        paramsMap.put("concurrent_count", spaceConfig == null ? 5 : spaceConfig.concurrentCount);
        paramsMap.put("group_id", spaceConfig == null ? "" : spaceConfig.groupId);
        paramsMap.put("is_preload", spaceConfig == null ? false : spaceConfig.isPreLoad());
        paramsMap.put("rtb_timeout", spaceConfig == null ? 10 * 1000L : spaceConfig.rtbTimeout);
        paramsMap.put("version", spaceConfig == null ? 0 : spaceConfig.version);
        paramsMap.put("waterfall_timeout", spaceConfig == null ? 20 * 1000L : spaceConfig.waterfallTimeout);
        // This timeout comes from this object, not from the space config, unlike the rtb and
        // waterfall timeouts above.
        paramsMap.put("timeout", timeout);
        paramsMap.put("extra_info", spaceConfig == null ? "" : spaceConfig.extraInfo);
        return paramsMap;
    }
}
