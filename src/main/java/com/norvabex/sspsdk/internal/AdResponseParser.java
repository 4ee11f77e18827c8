/*
 * Turns an ad server response body into an AdSlotInfo, copying many response fields onto the
 * MixerRequestInfo along the way. Requests of type 9 take a separate path: they only refresh
 * AppInstallTracker's install list and interval, flush its pending entries, and return null. Other
 * requests fill request metadata, auth tokens and a query string, then build the AdSlotInfo. When
 * needConfig is set, the method also overwrites static GlobalConfig and SdkConfig values and
 * persists them through PreferencesHelper; union and waterfall configs use an MD5 digest as a
 * version so unchanged payloads are skipped. The body must parse as a JSON object, or the
 * constructor throws JSONException to the caller.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdResponseParser {

    public static AdSlotInfo parseResponse(String body, MixerRequestInfo adInfo) throws JSONException {
        JSONObject data = new JSONObject(body);
        // Type 9 is an install-list sync only, so callers get null instead of an AdSlotInfo.
        if (IntOps.equalsChecked(9, adInfo.adType)) {
            AppInstallTracker tracker = AppInstallTracker.getInstance();
            try {
                // An empty response object leaves the tracker untouched, pending list included.
                if (data.length() != 0) {
                    JSONArray apkArray = data.optJSONArray("installApkList");
                    ArrayList<String> installApkList = new ArrayList<>();
                    if (apkArray != null) {
                        for (int i = 0; i < apkArray.length(); i++) {
                            try {
                                Object item = apkArray.opt(i);
                                // Only string entries are kept, so ["a", 3, "b"] yields [a, b];
                                // numbers, objects and nulls are skipped.
                                if (item instanceof String) {
                                    installApkList.add(String.class.cast(item));
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // The list is replaced wholesale, so a missing installApkList array leaves the
                    // tracker with an empty list.
                    tracker.installApkList = installApkList;
                    JSONObject globalConfig = data.optJSONObject("globalConfig");
                    // installInterval falls back to -1 when either globalConfig or its key is
                    // missing.
                    tracker.installInterval = globalConfig != null ? globalConfig.optLong("installInterval", -1L) : -1L;
                    // Pending entries are handled against the new list before the clear; clearing
                    // first would drop them unprocessed.
                    tracker.handlePending(tracker.pendingList);
                    tracker.pendingList.clear();
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return null;
        }

        adInfo.pbpJson = data.optJSONObject("");
        adInfo.videoEventId = data.optString("videoEventId");
        adInfo.requestId = data.optString("requestId");
        adInfo.traceId = data.optString("");
        adInfo.network = data.optInt("network", 0);
        adInfo.errorMessage = data.optString("errMsg", "");
        adInfo.adExtra = data.optJSONObject("adExtra");
        adInfo.pageSetting = data.optJSONObject("pageSetting");

        adInfo.extras = ViewUtils.jsonToMap(data.optJSONObject(""));
        adInfo.inventory = ViewUtils.jsonToMap(data.optJSONObject("inv"));
        adInfo.userJson = data.optJSONObject("");
        adInfo.deviceJson = data.optJSONObject("");

        JSONObject sspExtras = data.optJSONObject("");
        if (sspExtras != null && sspExtras.length() != 0) {
            adInfo.serverTime = sspExtras.optString("");
            adInfo.region = sspExtras.optString("");
            adInfo.channel = sspExtras.optString("");
        }

        JSONArray array = data.optJSONArray("adnt");
        // The cache is replaced only for a non-empty array, so an absent array keeps any earlier
        // cache; a later token with the same key replaces an earlier one.
        if (array != null && array.length() > 0) {
            adInfo.cache = new ConcurrentHashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (null != json) {
                    AuthToken authToken = new AuthToken(json);
                    adInfo.cache.put(authToken.key, authToken);
                }
            }
        }

        JSONObject extrasObj = data.optJSONObject("cupidExtras");
        if (null != extrasObj) {
            // clientIp and extraFlag change only when cupidExtras is present; otherwise earlier
            // values on adInfo stay.
            adInfo.clientIp = extrasObj.optString("clientIp");
            adInfo.extraFlag = extrasObj.optInt("", 0);
        }

        final HashMap<String, String> treeMap = ViewUtils.jsonToMap(data.optJSONObject(""));
        Map<String, String> devInfoMap = ViewUtils.jsonToMap(data.optJSONObject(""));
        // On equal keys the second map's values override the first before both become the query
        // string.
        treeMap.putAll(devInfoMap);
        adInfo.query = ViewUtils.mapToQuery(treeMap, "", "", true);

        // Built after the fields above are set on adInfo; weid below is assigned only after
        // construction.
        final AdSlotInfo configuration = new AdSlotInfo(adInfo, data);

        // third_uid is read once here and reused in the app-name update further down.
        final JSONObject socialId = data.optJSONObject("third_uid");
        if (socialId != null) {
            adInfo.weid = socialId.optString("weid");
        }

        // Everything in this block overwrites static state and persists it, so it runs only for
        // requests flagged needConfig.
        if (adInfo.needConfig) {
            // init dims
            GlobalConfig.dims = data.optString("").trim();
            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "dims", GlobalConfig.dims);

            // init config
            GlobalConfig.cloudConfig = data.optString("").trim();
            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", GlobalConfig.cloudConfig);

            // init timeout config
            JSONArray array2 = data.optJSONArray("reqTimeouts");
            // Timeouts change only for a non-empty array; each entry goes through optInt, so
            // [3000, 5000] gives {3000, 5000} and a non-numeric entry becomes 0. The raw array
            // text is persisted as well.
            if (array2 != null && array2.length() > 0) {
                int[] timeout = new int[array2.length()];
                for (int i = 0; i < array2.length(); i++) {
                    timeout[i] = array2.optInt(i);
                }
                GlobalConfig.reqTimeouts = timeout;
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", array2.toString());
            }

            // init urls
            JSONObject urls = data.optJSONObject("urlConfig");
            if (urls != null) {
                JSONArray array3 = urls.optJSONArray("mixer");
                // Only the first mixer URL is used; an empty or missing first entry keeps the
                // current one.
                if (array3 != null && array3.length() > 0) {
                    String mixer = array3.optString(0);
                    if (!StringUtils.isEmpty(mixer)) {
                        GlobalConfig.mixerUrl = mixer;
                        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", GlobalConfig.mixerUrl);
                    }
                }

                array3 = urls.optJSONArray("pingback");
                if (array3 != null && array3.length() > 0) {
                    String pingback = array3.optString(0);
                    if (!StringUtils.isEmpty(pingback)) {
                        GlobalConfig.pingbackUrl = pingback;
                        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", GlobalConfig.pingbackUrl);
                    }
                }

                // The three tracking URLs are updated in memory only, unlike mixer and pingback,
                // which are also persisted.
                final String adxTracking = urls.optString("adxTracking");
                if (!StringUtils.isEmpty(adxTracking)) {
                    GlobalConfig.adxTracking = adxTracking;
                }

                final String cupidTracking = urls.optString("cupidTracking");
                if (!StringUtils.isEmpty(cupidTracking)) {
                    GlobalConfig.cupidTracking = cupidTracking;
                }

                final String qilinTracking = urls.optString("qilinTracking");
                if (!StringUtils.isEmpty(qilinTracking)) {
                    GlobalConfig.qilinTracking = qilinTracking;
                }
            }

            // init global config
            JSONObject gc = data.optJSONObject("globalConfig");
            if (gc != null && gc.length() != 0) {
                HashMap<String, String> devMap = new HashMap<>(4);
                devMap.put("", gc.optString(""));
                devMap.put("", gc.optString(""));
                devMap.put("", gc.optString(""));
                devMap.put("", gc.optString(""));
                devMap.put("", gc.optString(""));

                PreferencesHelper.getInstance(SdkContext.appContext).saveDevMap(devMap);
                // riskTime is given in seconds and stored in ms: a missing value gives 600 s, so
                // 600000 ms.
                GlobalConfig.riskTimeMs = (gc.optInt("riskTime", 600)) * 1000;
            }

            if (socialId != null) {
                final String socialThirdId = socialId.optString("");
                boolean debugEnabled = SdkConfig.isDebugEnabled;
                // The app name is replaced and persisted only when it differs; the device qyid
                // follows it unless hasQcPrefix() is true.
                if (!StringUtils.isEmpty(socialThirdId) && !socialThirdId.equals(SdkConfig.appName)) {
                    SdkConfig.appName = socialThirdId;
                    PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", socialThirdId);
                    if (!SdkConfig.hasQcPrefix()) {
                        DeviceInfo deviceInfo = DeviceInfo.instance;
                        if (!StringUtils.isEmpty(socialThirdId)) {
                            deviceInfo.qyid = socialThirdId;
                        }
                    }
                }
            }

            // Union and waterfall configs are refreshed only when hasQcPrefix() is true.
            if (SdkConfig.hasQcPrefix()) {
                if ((IntOps.equalsChecked(4, adInfo.adType) || IntOps.equalsChecked(5, adInfo.adType) || IntOps.equalsChecked(7, adInfo.adType)) && data.has("") || data.has("")) {
                    UnionConfig unionConfig = UnionConfig.getInstance();
                    String unionJson = data.optString("");
                    // An empty union payload unloads the config; compareAndSet clears the
                    // persisted copy only on the true-to-false transition, so repeated empty
                    // payloads write once.
                    if (TextUtils.isEmpty(unionJson)) {
                        Logger.error("", "adn updateConfig(): close.", null);
                        if (unionConfig.configLoaded.compareAndSet(true, false)) {
                            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "ladnc", "");
                        }
                    } else {
                        // The digest acts as a version: an identical payload skips parsing and
                        // persisting.
                        String digest = ViewUtils.md5(unionJson);
                        if (!TextUtils.equals(digest, unionConfig.configPrefix)) {
                            "adn updateConfig(): .".concat(digest);
                            try {
                                JSONObject unionObject = new JSONObject(unionJson);
                                // The digest is stored only after the JSON text parses; on a parse
                                // error the previous prefix stays, so the same payload is tried
                                // again next time.
                                unionConfig.configPrefix = digest;
                                unionConfig.parseSlotConfigs(unionObject);
                                // Persisted as the digest, then "||", then the URL-encoded JSON.
                                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "ladnc", unionConfig.configPrefix + "||" + ViewUtils.urlEncode(unionJson));
                            } catch (JSONException e) {
                                Logger.error("", "updateConfig json error", e);
                            }
                        }
                    }
                }

                if ((IntOps.equalsChecked(8, adInfo.adType) || IntOps.equalsChecked(7, adInfo.adType)) && data.has("") || data.has("waterfallData")) {
                    AdConfigManager configManager = AdConfigManager.getInstance();
                    String waterfallJson = data.optString("waterfallData");
                    // An empty waterfall payload clears the persisted copy and resets version and
                    // map together under the manager's lock.
                    if (TextUtils.isEmpty(waterfallJson)) {
                        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "wadnc", "");
                        synchronized (configManager) {
                            configManager.version = null;
                            configManager.configMap = null;
                        }
                    } else {
                        String digest = ViewUtils.md5(waterfallJson);
                        // The new map is swapped in under the lock before sharedStore.refill()
                        // runs, so the refill sees the new config.
                        if (!TextUtils.equals(digest, configManager.version)) {
                            configManager.version = digest;
                            HashMap configMap = AdConfigManager.parseConfig(waterfallJson);
                            synchronized (configManager) {
                                configManager.configMap = configMap;
                            }
                            SharedInstanceHolder.getInstance().sharedStore.refill();
                            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "wadnc", configManager.version + "||" + ViewUtils.urlEncode(waterfallJson));
                        }
                    }
                    // pauseConfig is persisted on every pass through this block, whether or not
                    // the waterfall changed.
                    PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "", data.optString("pauseConfig"));
                }
            }
        }
        // The returned slot is created with new, so null comes only from the type 9 path.
        return configuration;
    }
}
