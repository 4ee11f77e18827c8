package com.norvabex.sspsdk.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public final class MixerRequestInfo {
    public String tag;
    public String name;
    public int code = -1;

    public int status = 1;
    public String title;
    public String subtitle;
    public String label;
    public String iconUrl;
    public HashMap attributes = new HashMap(0);
    public HashMap extras;
    public ConcurrentHashMap cache;

    public JSONObject pbpJson;
    public JSONObject adJson;
    public JSONObject configJson;
    /** The task page's data of the response (QyTaskPageActivity.bindPageData). */
    public JSONObject adExtra;
    public JSONObject pageSetting;

    public String sessionId;

    public String region;
    public String tunnel;
    public String url;

    public final AtomicBoolean loading = new AtomicBoolean(false);
    public boolean cancelled = false;

    public int sortOrder;

    public int retryCount = 0;

    /** The fields below are those of one mixer request and its response (AdProvider, AdResponseParser). */
    public int sequence;
    public int idPrefix;
    public int adSlotKey;
    public String requestId;
    public int adType;
    public int type;
    public int slotType;
    public boolean skipTimeCheck;
    public boolean needConfig;
    public boolean responded;
    public int adNum;
    public String errorMessage = "";
    public String extraInfo;
    public String videoEventId;
    public String traceId;
    public int network;
    public HashMap inventory;
    public JSONObject userJson;
    public JSONObject deviceJson;
    public String serverTime;
    public String channel;
    public String clientIp;
    public int extraFlag;
    public String query;
    public String weid;
    public String orderId;
    public String userId;
    public String sessionToken;
    public int requestSource;
    public String adip = "";
    public final AtomicBoolean sent = new AtomicBoolean(false);
    public final HashMap extraParams = new HashMap();

    /**
     * @param code the request's sequence, also the base of its ads' ids
     * @param tag  the session id of the slot
     * @param name the request id
     */
    public MixerRequestInfo(int code, String tag, String name) {
        this.tag = tag;
        this.name = name;
        this.code = code;
        this.sequence = code;
        this.idPrefix = code;
        this.adSlotKey = code;
        this.sessionId = tag;
        this.requestId = name;
    }

    /**
     * 按前缀匹配 pbp 配置，取出对应的字段值
     */
    public String getPbpValue(String pbpCode, String key) {
        // Returns "" when pbpCode is empty, pbpJson is null, no key is a prefix of pbpCode, or the
        // field is missing.
        String result = "";
        if (StringUtils.isEmpty(pbpCode) || pbpJson == null) {
            return result;
        }

        try {
            // The first key in JSON iteration order that is a prefix wins. For example, keys "ab"
            // and "abc" both match "abcd", and iteration order decides which one is used.
            Iterator<String> iterator = pbpJson.keys();
            while (iterator.hasNext()) {
                String entry = String.valueOf(iterator.next());
                if (pbpCode.startsWith(entry)) {
                    JSONObject jsonObject = pbpJson.optJSONObject(entry);
                    if (jsonObject != null) {
                        result = jsonObject.optString(key);
                    }
                    // The loop stops at the first prefix match even when its value is not an
                    // object, so later keys are never tried.
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_sdk", "getPbpValue(): ", e);
        }
        return result;
    }
}
