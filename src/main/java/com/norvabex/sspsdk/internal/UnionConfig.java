/*
 * Maps slot ids to adn code lists and turns them into a token payload. getInstance builds one
 * instance lazily, and its constructor parses the cached value. filterSlots picks the codes for
 * one request, buildTokenMap fetches a token for each code, and collectTokens combines both across
 * requests into a JSON object returned with a status string. Every read and swap of slotConfigs
 * synchronizes on lock.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the adn code lists per slot id. They are loaded from the cached "ladnc" value on first use
 * and replaced wholesale by parseSlotConfigs.
 */
public final class UnionConfig {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile UnionConfig sInstance;
    /**
     * Set only after a full parse succeeds; until then collectTokens returns "not_open".
     */
    public final AtomicBoolean configLoaded = new AtomicBoolean(false);
    public final ConcurrentHashMap slotConfigs = new ConcurrentHashMap();
    /**
     * A zero-length array used only as a monitor.
     */
    public final byte[] lock = new byte[0];
    /**
     * The text before "||" in the cached value; it stays null when nothing valid was cached or the
     * payload fails to parse.
     */
    public String configPrefix;

    public UnionConfig() {
        // Reads SdkContext.appContext, so that must be set before the first instance is built.
        PreferencesHelper prefs = PreferencesHelper.getInstance(SdkContext.appContext);
        // Cached value has the form "<prefix>||<encoded json>".
        String cached = prefs.getDevString("ladnc");
        // Fewer than 3 characters cannot hold the separator plus a payload. For example, "p1||x"
        // splits at index 2 into prefix "p1" and payload "x".
        if (cached == null || cached.length() < 3) {
            return;
        }
        int separatorIndex = cached.indexOf("||");
        if (separatorIndex < 0) {
            return;
        }
        try {
            String payload = ViewUtils.urlDecode(cached.substring(separatorIndex + 2));
            JSONObject configJson = new JSONObject(payload);
            this.configPrefix = cached.substring(0, separatorIndex);
            parseSlotConfigs(configJson);
        } catch (Exception e) {
            Logger.error("ssp_sdk", "UnionConfig(): ", e);
        }
    }

    public static UnionConfig getInstance() {
        if (sInstance == null) {
            synchronized (UnionConfig.class) {
                if (sInstance == null) {
                    sInstance = new UnionConfig();
                }
            }
        }
        return sInstance;
    }

    public final ArrayList filterSlots(AdSlotKey request) {
        // slotType 1 maps to mask 2, slotType 2 to mask 3 and anything else to mask 1. A code
        // qualifies when its plt shares a bit with the mask, so plt 2 passes mask 3 but not mask
        // 1.
        int platformMask = 1;
        if (request.slotType == 1) {
            platformMask = 2;
        } else if (request.slotType == 2) {
            platformMask = 3;
        }
        ArrayList result = new ArrayList();
        // Every read of slotConfigs takes this lock, so it never sees parseSlotConfigs halfway through
        // a swap.
        synchronized (lock) {
            List<AdnCode> slots = (List<AdnCode>) slotConfigs.get(request.slotId);
            if (slots == null || slots.isEmpty()) {
                return result;
            }
            for (int i = 0; i < slots.size(); i++) {
                AdnCode slot = slots.get(i);
                if ((slot.plt & platformMask) != 0) {
                    if (request.extras == null) {
                        result.add(slot);
                    } else {
                        // extras is keyed by adn type as a string. A missing or empty flag keeps
                        // the code; otherwise the flag must equal adnAdDropNewUser. For example,
                        // extras {"8":"1"} keeps adn 8 codes only when that field is "1".
                        String ignoreNewCodeFlags = (String) request.extras.get(slot.adnType + "");
                        if (TextUtils.isEmpty(ignoreNewCodeFlags)
                                || TextUtils.equals(ignoreNewCodeFlags, slot.adnAdDropNewUser)) {
                            result.add(slot);
                        }
                    }
                }
            }
            return result;
        }
    }

    public final void parseSlotConfigs(JSONObject payload) {
        try {
            // Built into a fresh map without the lock, so the lock is held only for the swap. A
            // key whose value is not a non-empty array is dropped.
            ConcurrentHashMap parsedConfigs = new ConcurrentHashMap();
            Iterator keys = payload.keys();
            while (keys.hasNext()) {
                String key = String.valueOf(keys.next());
                JSONArray slotArray = payload.optJSONArray(key);
                if (slotArray != null && slotArray.length() != 0) {
                    int count = slotArray.length();
                    List adnCodes = new ArrayList<>(count);
                    for (int i = 0; i < count; i++) {
                        JSONObject item = slotArray.optJSONObject(i);
                        adnCodes.add(new AdnCode(item));
                    }
                    parsedConfigs.put(key, adnCodes);
                }
            }
            synchronized (lock) {
                slotConfigs.clear();
                slotConfigs.putAll(parsedConfigs);
            }
            configLoaded.set(true);
        } catch (Exception e) {
            // On any exception the previous map and configLoaded stay as they were.
            Logger.error("ssp_sdk", "parseConfig(): ", e);
        }
    }

    /**
     * Returns null for an empty list. Codes whose token comes back empty are logged and left out,
     * so the map can also be empty.
     */
    public static HashMap buildTokenMap(ArrayList adnCodes) {
        if (adnCodes.size() <= 0) {
            return null;
        }
        HashMap result = new HashMap();
        for (AdnCode adnCode : (ArrayList<AdnCode>) adnCodes) {
            QiSlot qiSlot = new QiSlot.Builder()
                    .adType(adnCode.adnAdType)
                    .codeId(adnCode.codeId)
                    .count(1).build();
            String token = QiClientFactory.getToken(SdkContext.appContext, adnCode.adnType, qiSlot);
            if (TextUtils.isEmpty(token)) {
                Logger.error("ssp_sdk", "getToken(): token is null.", null);
            } else {
                // Tokens of the same adn type are joined as "codeId:token;codeId:token".
                StringBuilder tokenBuilder = (StringBuilder) result.get(adnCode.adnType);
                if (tokenBuilder == null) {
                    tokenBuilder = new StringBuilder();
                } else {
                    tokenBuilder.append(";");
                }
                tokenBuilder.append(adnCode.codeId).append(":").append(ViewUtils.urlEncode(token));
                result.put(adnCode.adnType, tokenBuilder);
            }
        }
        return result;
    }

    /**
     * Returns the adnAdType of the first matching code, or 2 when the slot or code is unknown.
     */
    public final int getAdTypeByCodeId(String slotId, String codeId) {
        synchronized (lock) {
            List<AdnCode> slots = (List<AdnCode>) slotConfigs.get(slotId);
            if (slots == null) {
                return 2;
            }
            for (int i = 0; i < slots.size(); i++) {
                AdnCode slot = slots.get(i);
                if (TextUtils.equals(slot.codeId, codeId)) {
                    return slot.adnAdType;
                }
            }
            return 2;
        }
    }

    /**
     * Status strings: "not_open" before the config loads or when there are no requests,
     * "token_is_nil" when no request produced a token, "token_error" on any throwable, and
     * otherwise "has_token" with JSON {slotId: {adnType: tokens}} plus "ylh" when needed.
     */
    public final Pair collectTokens(ArrayList mergedSlots) {
        boolean noTokens = true;
        if (!configLoaded.get() || mergedSlots.isEmpty()) {
            return new Pair("not_open", null);
        }
        try {
            JSONObject result = new JSONObject();
            boolean hasGdt = false;
            Iterator iterator = mergedSlots.iterator();
            while (iterator.hasNext()) {
                AdSlotKey request = (AdSlotKey) iterator.next();
                ArrayList filteredSlots = filterSlots(request);
                // Once an adn type 8 code has been seen in any request, this scan is skipped for
                // the rest; it only decides whether "ylh" is added.
                if (!hasGdt) {
                    Iterator filterIterator = filteredSlots.iterator();
                    while (true) {
                        if (!filterIterator.hasNext()) {
                            break;
                        }
                        AdnCode adnCode = (AdnCode) filterIterator.next();
                        if (adnCode.adnType == 8) {
                            hasGdt = true;
                            break;
                        }
                    }
                }
                HashMap tokenMap = buildTokenMap(filteredSlots);
                if (tokenMap != null && !tokenMap.isEmpty()) {
                    JSONObject slotTokens = new JSONObject();
                    Iterator keyIterator = tokenMap.keySet().iterator();
                    while (keyIterator.hasNext()) {
                        Object typeKey = keyIterator.next();
                        slotTokens.putOpt(typeKey + "", tokenMap.get(typeKey));
                        noTokens = false;
                    }
                    // A slot id repeated across requests keeps only the tokens of the last
                    // request.
                    result.put(request.slotId, slotTokens);
                }
            }
            if (hasGdt) {
                String gdtBuyerId = QiClientFactory.getGDTBuyerId();
                result.put("ylh", gdtBuyerId);
            }
            if (noTokens) {
                return new Pair("token_is_nil", null);
            }
            return new Pair("has_token", result);
        } catch (Throwable e) {
            return new Pair("token_error", null);
        }
    }
}
