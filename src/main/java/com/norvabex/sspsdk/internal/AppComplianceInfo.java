/*
 * Builds the compliance details of an app from a JSON object and exposes them through the
 * IQyAppComplianceInfo getters. The constructor makes two passes over the top-level keys. The
 * first passes every object, and every object inside an array, to addEntry, which fills allInfoKV
 * with title to value pairs. The second pass sorts entries by whether they carry a "url": those
 * that do go to linkInfoMap as title to url, and the rest add their title to fixInfoList. The
 * getters hand out the live collections, so callers see and share the same mutable state.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyAppComplianceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppComplianceInfo implements IQyAppComplianceInfo {
    public final String appName;
    /**
     * Titles of entries with no "url", in the order the second pass meets them; the same title can
     * appear more than once.
     */
    public final ArrayList fixInfoList;
    public final HashMap allInfoKV;
    /**
     * Title to url for entries that carry a "url"; a repeated title keeps the url seen last.
     */
    public final HashMap linkInfoMap = new HashMap();

    /**
     * The name is stored as given and is not taken from the JSON. An object under the "appName"
     * key still reaches allInfoKV and linkInfoMap, but never fixInfoList.
     */
    public AppComplianceInfo(String str, JSONObject jSONObject) {
        this.appName = str;
        this.fixInfoList = new ArrayList();
        HashMap hashMap = new HashMap();
        Iterator<String> keys = jSONObject.keys();
        while (true) {
            boolean hasNext = keys.hasNext();
            int i = 0;
            if (!hasNext) {
                break;
            }
            Object opt = jSONObject.opt(keys.next());
            // Values that are neither objects nor arrays, such as plain strings or numbers, are
            // skipped.
            if (opt instanceof JSONObject) {
                addEntry((JSONObject) opt, hashMap);
            } else if (opt instanceof JSONArray) {
                JSONArray jSONArray = (JSONArray) opt;
                // Array items that are not JSON objects give null from optJSONObject and are
                // skipped.
                while (i < jSONArray.length()) {
                    JSONObject optJSONObject = jSONArray.optJSONObject(i);
                    if (optJSONObject != null) {
                        addEntry(optJSONObject, hashMap);
                    }
                    i++;
                }
            }
        }
        this.allInfoKV = hashMap;
        Iterator<String> keys2 = jSONObject.keys();
        while (keys2.hasNext()) {
            String next = keys2.next();
            if ("".equals(next)) {
                // Only this key is read as an array here; arrays under any other key make
                // optJSONObject return null below, so they reach allInfoKV but not the link or fix
                // collections.
                JSONArray optJSONArray = jSONObject.optJSONArray("");
                if (optJSONArray == null) {
                    continue;
                } else {
                    for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                        JSONObject optJSONObject2 = optJSONArray.optJSONObject(i2);
                        if (optJSONObject2 == null) {
                            continue;
                        }
                        // has() only checks that the key exists, so an entry whose "url" is empty
                        // still counts as a link.
                        if (optJSONObject2.has("url")) {
                            this.linkInfoMap.put(optJSONObject2.optString("title"), optJSONObject2.optString("url"));
                        } else {
                            this.fixInfoList.add(optJSONObject2.optString("title"));
                        }
                    }
                }
            } else {
                JSONObject optJSONObject3 = jSONObject.optJSONObject(next);
                if (optJSONObject3 != null) {
                    if (optJSONObject3.has("url")) {
                        this.linkInfoMap.put(optJSONObject3.optString("title"), optJSONObject3.optString("url"));
                    } else if (!"appName".equals(next)) {
                        this.fixInfoList.add(optJSONObject3.optString("title"));
                    }
                }
            }
        }
    }

    /**
     * Entries whose final title is empty are dropped, so a missing "title" never adds a key. When
     * two entries end up with the same title, the later one replaces the earlier.
     */
    public static void addEntry(JSONObject jSONObject, HashMap hashMap) {
        String str;
        String optString = jSONObject.optString("title");
        String optString2 = jSONObject.optString("url");
        // the title may carry its value after a separator when no url is given
        if (optString.contains("")) {
            String[] split = optString.split("", 2);
            String str2 = split[0];
            // When a url is present it wins, and only the part of the title before the separator
            // is kept as the key.
            if (!optString2.isEmpty()) {
                optString = str2;
            } else if (split.length > 1) {
                str = split[1];
                optString = str2;
                optString2 = str;
            } else {
                optString2 = "";
                optString = str2;
            }
        }
        if (optString.isEmpty()) {
            return;
        }
        hashMap.put(optString, optString2);
    }

    @Override // com.norvabex.sspsdk.IQyAppComplianceInfo
    public final Map getAllInfoKV() {
        return this.allInfoKV;
    }

    @Override // com.norvabex.sspsdk.IQyAppComplianceInfo
    public final String getAppName() {
        return this.appName;
    }

    @Override // com.norvabex.sspsdk.IQyAppComplianceInfo
    public final List getFixInfoList() {
        return this.fixInfoList;
    }

    @Override // com.norvabex.sspsdk.IQyAppComplianceInfo
    public final Map getLinkInfoMap() {
        return this.linkInfoMap;
    }
}
