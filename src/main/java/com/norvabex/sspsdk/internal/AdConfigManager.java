/*
 * Builds, once per process, a map from each top-level key of a stored JSON configuration to a
 * sorted list of ItemBatch groups of AdPriceConfig entries. The constructor reads the saved
 * string, takes the text before the first "||" as version, URL-decodes the rest and hands it to
 * parseConfig. The groups under a key and the entries inside each group are both ordered by the
 * shared comparators before the map is stored.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    public static volatile AdConfigManager instance;
    public static final SortableItemComparator groupComparator = new SortableItemComparator();
    public static final ItemComparator itemComparator = new ItemComparator();
    /**
     * Stays null when nothing is stored, the stored text is malformed or parsing fails, so readers
     * must handle null.
     */
    public HashMap configMap;
    public String version;

    public AdConfigManager() {
        String devString = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("wadnc");
        // A value under three characters cannot hold the two-character separator plus any content,
        // so version and configMap stay null.
        if (devString == null || devString.length() < 3) {
            return;
        }
        int indexOf = devString.indexOf("||");
        if (indexOf < 0) {
            return;
        }
        // For stored text "v2||payload", version becomes "v2" and only "payload" is URL-decoded
        // and parsed.
        this.version = devString.substring(0, indexOf);
        HashMap parseConfig = parseConfig(ViewUtils.urlDecode(devString.substring(indexOf + 2)));
        synchronized (this) {
            this.configMap = parseConfig;
        }
    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null for empty text or any JSON error; otherwise only top-level names holding a
     * non-empty array become keys.
     */
    public static HashMap parseConfig(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        try {
            HashMap hashMap = new HashMap();
            JSONObject jSONObject = new JSONObject(str);
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String valueOf = String.valueOf(keys.next());
                JSONArray optJSONArray = jSONObject.optJSONArray(valueOf);
                if (optJSONArray != null) {
                    int length = optJSONArray.length();
                    if (length <= 0) {
                        continue;
                    } else {
                        ArrayList arrayList = new ArrayList();
                        for (int i = 0; i < length; i++) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            if (optJSONObject != null) {
                                // A group without "priority" takes its array position, so the
                                // third group defaults to 2.
                                int optInt = optJSONObject.optInt("priority", i);
                                ArrayList arrayList2 = new ArrayList();
                                JSONArray optJSONArray2 = optJSONObject.optJSONArray("cids");
                                // The group's timeout, 5000 when absent, is copied into each kept
                                // entry's retryCount field.
                                int optInt2 = optJSONObject.optInt("timeout", 5000);
                                if (optJSONArray2 != null) {
                                    int length2 = optJSONArray2.length();
                                    // Groups lacking "cids" or holding an empty one are dropped,
                                    // but a group whose entries all lack a codeId is still added
                                    // as an empty batch.
                                    if (length2 <= 0) {
                                        continue;
                                    } else {
                                        for (int i2 = 0; i2 < length2; i2++) {
                                            JSONObject optJSONObject2 = optJSONArray2.optJSONObject(i2);
                                            if (optJSONObject2 != null) {
                                                AdPriceConfig adPriceConfig = new AdPriceConfig(optInt, optJSONObject2);
                                                adPriceConfig.extra = valueOf;
                                                if (!TextUtils.isEmpty(adPriceConfig.codeId)) {
                                                    adPriceConfig.retryCount = optInt2;
                                                    arrayList2.add(adPriceConfig);
                                                }
                                            }
                                        }
                                        Collections.sort(arrayList2, itemComparator);
                                        arrayList.add(new ItemBatch(optInt, arrayList2));
                                    }
                                }
                            }
                        }
                        Collections.sort(arrayList, groupComparator);
                        // A key whose groups were all dropped still maps to an empty list.
                        hashMap.put(valueOf, arrayList);
                    }
                }
            }
            return hashMap;
        } catch (Exception e) {
            // One malformed value discards the whole configuration rather than returning the keys
            // parsed so far.
            Logger.error("ssp_water", "parseConfig json error", e);
            return null;
        }
    }
}
