/*
 * Builds, fills and signs ad tracking urls. buildTrackingData turns one config section into a
 * TrackUrlBuilder subtype holding common params, enabled events and per-type params. fillAdMacros
 * and buildReportUrl replace placeholder macros with device, click and report values read from
 * AdData and DeviceInfo.instance, and buildReportUrl appends encoded common params. The sign
 * methods set time values first, then call computeSignPair and write its result back through
 * replaceQueryParam, so the signature is computed over the url as it stands after the timestamp
 * step. signQilinUrl reads, and may overwrite, the shared GlobalConfig.qilinTracking.
 */
package com.norvabex.sspsdk.internal;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Assist with ssp tracking strategy.
 */
public abstract class TrackingUtils {
    /**
     * Default query keys for qilin signing, used when no valid sign config is stored; their values
     * are concatenated in array order.
     */
    public static final String[] qilinKeys = new String[]{"", "", "", "", "", ""};
    /**
     * Default signing keys for cupid tracking.
     */
    public static final String[] cupidKeys = new String[]{"", "", "", "", ""};
    /**
     * Default signing keys for every type other than cupid and qilin, adx tracking included.
     */
    public static final String[] qaxKeys = new String[]{"", "", "", "", "", "", "", };

    /**
     * Builds the tracking data from the config entry under the given key.
     *
     * @param key adxTracking, qilinTracking or another tracking type.
     */
    public static TrackUrlBuilder buildTrackingData(String key, JSONObject root) {
        TrackUrlBuilder builder;
        if (root == null) {
            return null;

        }

        // Returns null unless the section, its events array and its params object all exist; the
        // url is optional and stays null when absent.
        final JSONObject jsonObject = root.optJSONObject(key);
        if (jsonObject == null) {
            return null;
        }

        final JSONArray events = jsonObject.optJSONArray("events");
        if (events == null) {
            return null;
        }

        final JSONObject params = jsonObject.optJSONObject("params");
        if (params == null) {
            return null;
        }

        // The key picks the builder subtype: qilinTracking and adxTracking get their own, any
        // other key the base class.
        if ("qilinTracking".equals(key)) {
            builder = new TrackingRequestBuilder();
        } else if ("adxTracking".equals(key)) {
            builder = new EtxRequest();
        } else {
            builder = new TrackUrlBuilder();
        }

        builder.commonParams = ViewUtils.jsonToMap(params);
        builder.baseUrl = jsonObject.optString("url", null);
        for (int i = 0; i < events.length(); i++) {
            // optString turns a non-string entry into its text and a missing one into an empty
            // string.
            builder.enabledTypes.add(events.optString(i));
        }

        final JSONObject exts = jsonObject.optJSONObject("exts");
        if (exts != null) {
            builder.typeParams = new HashMap<>(exts.length());
            Iterator<String> iterator = exts.keys();
            while (iterator.hasNext()) {
                String trackingType = String.valueOf(iterator.next());
                HashMap adTypeMap =
                        ViewUtils.jsonToMap(exts.optJSONObject(trackingType));
                // Entries whose map comes back empty are dropped, so typeParams holds only
                // non-empty maps; it stays unset when exts is absent.
                if (!adTypeMap.isEmpty()) {
                    builder.typeParams.put(trackingType, adTypeMap);
                }
            }
        }
        return builder;
    }

    /**
     * Adds the timestamp and the signature to a cupid tracking url.
     */
    public static String signCupidUrl(String url) {
        try {
            // The timestamp is in whole seconds, e.g. 12345678 ms becomes 12345; it is set before
            // signing so the signature is computed over the updated url.
            url = replaceQueryParam(url, "",
                    "" + System.currentTimeMillis() / 1000);
            Pair<String, String> pair = computeSignPair(url, "cupidTracking");
            url = replaceQueryParam(url, "", pair.first);
            url = replaceQueryParam(url, "", pair.second);
        } catch (Exception e) {
            // A failure returns the url with whichever steps had already succeeded.
            e.printStackTrace();
        }
        return url;
    }

    /**
     * url.replace(macro, value) for a macro that has a name. A macro whose name is hidden (empty)
     * leaves the url as it is: String.replace would put the value between every two characters.
     */
    public static String replaceMacro(String url, String macro, String value) {
        return macro.isEmpty() ? url : url.replace(macro, value);
    }

    /**
     * Fills the timestamp macros and signs the url when it targets the tracking host.
     */
    public static String signQilinUrl(String url) {
        try {
            // The format is {@link System#currentTimeMillis()}.
            final String timeStamp = String.valueOf(System.currentTimeMillis());
            url = url.replace("__timeStamp__", timeStamp);
            url = url.replace("[timestamp]", timeStamp);
            url = replaceMacro(url, "", timeStamp);
            // The random-number macro also receives the millisecond timestamp.
            url = url.replace("[randnum]", timeStamp);
            url = url.replace("[M_timestamp]", timeStamp);
            // The host is read from shared GlobalConfig, which the next branch may also write.
            String trackingHost = GlobalConfig.qilinTracking;
            if (StringUtils.isEmpty(trackingHost)) {
                GlobalConfig.qilinTracking = "";
                trackingHost = "";
            }
            // Only urls on the configured host, or containing .cupid., are signed, with the sign
            // version going to fessv and the signature to feckm; other urls keep only their filled
            // macros.
            if (url.contains(Uri.parse(trackingHost).getHost())
                    || url.contains(".cupid.")) {
                Pair<String, String> pair = computeSignPair(url, "qilinTracking");
                url = replaceQueryParam(url, "fessv", pair.first);
                url = replaceQueryParam(url, "feckm", pair.second);
                return url;
            }
            return url;
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Adds the timestamp and the signature to an adx tracking url.
     */
    public static String signAdxUrl(String url) {
        try {
            // Same order as the cupid variant: seconds timestamp first, then version and signature
            // computed for adx tracking.
            url = replaceQueryParam(url, "",
                    "" + System.currentTimeMillis() / 1000);
            Pair<String, String> pair = computeSignPair(url, "adxTracking");
            url = replaceQueryParam(url, "", pair.first);
            url = replaceQueryParam(url, "", pair.second);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }


    /**
     * Computes the sign version and the signature of a tracking url.
     */
    public static Pair<String, String> computeSignPair(String url, String type) {
        String devString;
        String[] keys;
        String token;
        String encrypt;

        // The stored sign config is read from PreferencesHelper through a type-specific branch.
        if ("qilinTracking".equals(type)) {
            devString = PreferencesHelper
                    .getInstance(SdkContext.appContext).getDevString("");
        } else if ("adxTracking".equals(type)) {
            devString = PreferencesHelper
                    .getInstance(SdkContext.appContext).getDevString("");
        } else {
            devString = PreferencesHelper
                    .getInstance(SdkContext.appContext).getDevString("");
        }
        // A valid config splits on underscores into exactly three parts, version, comma-separated
        // keys and token, e.g. "2_a,b_tk" gives version 2, keys a and b and token tk; any other
        // count, or an empty config, falls back to the defaults.
        String[] param = !TextUtils.isEmpty(devString) ? devString.split("_") : null;
        if (param != null && param.length == 3) {
            encrypt = param[0];
            keys = param[1].split(",");
            token = param[2];
        } else {
            // Default settings when no valid config is stored.
            encrypt = "1";
            // adxTracking and any unknown type share the qax defaults.
            if (type.equals("cupidTracking")) {
                keys = cupidKeys;
                token = "cupid";
            } else if (type.equals("qilinTracking")) {
                keys = qilinKeys;
                token = "qilin";
            } else {
                keys = qaxKeys;
                token = "qax-track";
            }
        }

        // The raw string is the non-empty values of the listed query parameters in key order, then
        // the token, e.g. keys a,b,c on ?a=1&c=3 with token tk give "13tk".
        StringBuilder rawSpec = new StringBuilder();
        Uri url2 = Uri.parse(url);
        for (final String key : keys) {
            String value = url2.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                rawSpec.append(value);
            }
        }
        rawSpec.append(token);

        String signedRawSpec = ViewUtils
                .md5(rawSpec.toString());

        // The full digest is kept only for version 1 outside qilin tracking.
        if (!"1".equals(encrypt) || "qilinTracking".equals(type)) {
            // substring(8, 15) keeps the seven characters at indices 8 to 14 of the digest.
            signedRawSpec = signedRawSpec.substring(8, 15);
        }

        // first is the sign version and second the signature; callers write them to separate query
        // parameters.
        return new Pair<>(encrypt, signedRawSpec);
    }

    /**
     * Replaces the device, ad and click macros in a tracking url.
     */
    public static String fillAdMacros(int scene, String url, AdData ad,
                                      MixerRequestInfo sizePx) {
        // The same qyid fills three different macros.
        DeviceInfo deviceInfo = DeviceInfo.instance;
        final String qyid = deviceInfo.getQyid();
        url = replaceMacro(url, "", qyid);
        url = replaceMacro(url, "", qyid);
        url = replaceMacro(url, "", qyid);

        final String deviceId = deviceInfo.getDeviceId();
        url = replaceMacro(url, "", deviceId);
        // Without request info the ADIP macros, in both raw and percent-encoded spellings, remain
        // in the url.
        if (sizePx != null) {
            url = url.replace("[M_ADIP]", sizePx.adip);
            url = url.replace("[M%5fADIP]", sizePx.adip);
            url = replaceMacro(url, "", sizePx.adip);
        }

        Object value = ad.attributes.get(ReportKeys.KEY_CLICK_AREA);
        // Only a ClickType stored under the click-area key counts; anything else leaves area null
        // and CUPID_CLA unfilled.
        ClickType area = (value instanceof ClickType) ? (ClickType) value : null;
        if (area != null) {
            url = url.replace("CUPID_CLA", area.tag);
        }

        if (IntOps.equalsChecked(4, ad.scene)) {
            url = url.replace("CUPID_CCN", "20001");
        }

        // Elapsed time is reported in whole seconds, e.g. 12500 ms gives "12".
        url = replaceMacro(url, "", String.valueOf(ad.elapsedMillis.get() / 1000));

        String TRS = ad.getString(ReportKeys.KEY_TRUEVIEW_TYPE);

        // CUPID_TRS is always replaced, with whatever text getString returns for the trueview
        // type.
        url = url.replace("CUPID_TRS", TRS);

        // Scene 2 alone fills container size and touch coordinates.
        if (IntOps.equalsChecked(2, scene)) {
            url = url.replace("__WIDTH__", ad.getString(ReportKeys.KEY_CONTAINER_WIDTH));
            url = url.replace("__HEIGHT__", ad.getString(ReportKeys.KEY_CONTAINER_HEIGHT));
            // Shake and twist clicks report placeholder touch coordinates.
            if (area == ClickType.SHAKE || area == ClickType.SHAKE_TEMPLATE
                    || area == ClickType.TWIST || area == ClickType.TWIST_TEMPLATE) {
                url = url.replace("__DOWN_X__", "-999");
                url = url.replace("__DOWN_Y__", "-999");
                url = replaceMacro(url, "", "-999");
                url = replaceMacro(url, "", "-999");
                // Tab mode is 2 for either shake click type and 5 for either twist type.
                String tabMode = "5";
                if (area == ClickType.SHAKE
                        || area == ClickType.SHAKE_TEMPLATE) {
                    tabMode = "2";
                }
                url = replaceMacro(url, "", tabMode);
            } else {
                // Every other click type, including a null area, reports tab mode 0 and the
                // recorded touch start and end points.
                url = replaceMacro(url, "", "0");
                url = url.replace("__DOWN_X__", ad.getString(ReportKeys.KEY_TOUCH_START_X));
                url = url.replace("__DOWN_Y__", ad.getString(ReportKeys.KEY_TOUCH_START_Y));
                url = replaceMacro(url, "", ad.getString(ReportKeys.KEY_TOUCH_END_X));
                url = replaceMacro(url, "", ad.getString(ReportKeys.KEY_TOUCH_END_Y));
            }
        }

        return url;
    }

    /**
     * Fills the coordinate macros of a report url and appends the encoded common params.
     */
    public static String buildReportUrl(int scene, AdData ad, String url) {
        // Collects the extra report params, which are encoded as one block and appended after the
        // url at the end.
        final Map<String, Object> commonParams = new HashMap<>(32);

        final String regionCorrdinate = ad.getString(ReportKeys.KEY_VIEW_COORDINATE);
        url = replaceMacro(url, "", regionCorrdinate);

        final String regionCorrdinateClick = ad.getString(ReportKeys.KEY_CLICK_VIEW_COORDINATE);
        url = url.replace("__BUTTON_AREA_X1Y1X2Y2__", regionCorrdinateClick);

        final String ButtonPosition = ad.getString(ReportKeys.KEY_CLICK_COORDINATE);
        url = url.replace("__CLICK_POS_XY__", ButtonPosition);

        // Waterfall bidding price encoded in base64 format.
        final Map responseInfo = ad.responseInfo;
        // Without response info the waterfall and CUPID_FC macros stay in the url and fe_sads is
        // not sent.
        if (responseInfo != null) {
            float waterfallPrice = ad.getWaterfallPrice();
            // Only a positive price is encoded, e.g. 1.5 becomes the text "1.5", then base64, then
            // url-encoded; otherwise SETTLEMENT_WATERFALL stays in place.
            if (waterfallPrice > 0) {
                String encodeStr = ViewUtils
                        .urlEncode(ViewUtils.base64Encode(waterfallPrice + ""));
                url = url.replace("SETTLEMENT_WATERFALL", encodeStr);
            }

            Object fromCache = responseInfo.get("fromCache");
            String fromCacheStr = "";

            // A missing value becomes an empty string; any other object uses its String.valueOf
            // text.
            if (fromCache != null) {
                if (fromCache instanceof String) {
                    fromCacheStr = (String) fromCache;
                } else {
                    try {
                        fromCacheStr = String.valueOf(fromCache);
                    } catch (Exception e) {
                        fromCacheStr = "";
                    }
                }
            }

            url = url.replace("CUPID_FC", fromCacheStr);

            Object adSource = responseInfo.get("adSource");
            String adSourceStr = "";

            if (adSource != null) {
                if (adSource instanceof String) {
                    adSourceStr = (String) adSource;
                } else {
                    try {
                        adSourceStr = String.valueOf(adSource);
                    } catch (Exception e) {
                        adSourceStr = "";
                    }
                }
            }

            commonParams.put("fe_sads", adSourceStr);
        }

        // OS info.
        DeviceInfo deviceInfo = DeviceInfo.instance;
        commonParams.put("", deviceInfo.osType);
        commonParams.put("", deviceInfo.osPlatformVersion);
        commonParams.put("", deviceInfo.pureModeState);

        // Simulator enabled or not.
        SimulatorDetector detector = SimulatorDetector.getInstance();
        // Sent as 1 or 0 from the detector's enabled flag.
        commonParams.put("devm", detector.enabled ? "1" : "0");

        // Type of experiment strategy.
        commonParams.put("fe_exp", ad.expType == 1 ? "1" : "");
        // The remaining params apply only to scenes 1 and 2, and within them depend on the ad's
        // own scene.
        if (IntOps.equalsChecked(1, scene)
                || IntOps.equalsChecked(2, scene)) {
            if (IntOps.equalsChecked(4, ad.scene)
                    || IntOps.equalsChecked(3, ad.scene)) {
                // The install flag is -1 when the ad names no apk, otherwise 1 or 0 from the
                // installed-package check.
                String apkName = ad.getAppInfo().optString("apkName");
                if (TextUtils.isEmpty(apkName)) {
                    commonParams.put("", "-1");
                } else {
                    commonParams.put("", IntentUtils.isPackageInstalled(apkName) ? "1" : "0");
                }
                commonParams.put("", ad.apkChecked ? "1" : "0");
            }

            if (IntOps.equalsChecked(3, ad.scene)
                    || IntOps.equalsChecked(2, ad.scene)) {
                // An installed package with appType 6 reports 6; otherwise a progressIndex above 1
                // is kept and a lower one is raised by one, e.g. 0 gives 1, 1 gives 2 and 3 stays
                // 3.
                int progressIndex = ad.appType == 6
                        && IntentUtils.isPackageInstalled(ad.packageName)
                        ? ad.appType : ad.progressIndex > 1 ? ad.progressIndex : ad.progressIndex + 1;
                commonParams.put("", progressIndex);
                // The same value is appended to the url.
                int target = ad.appType == 6
                        && IntentUtils.isPackageInstalled(ad.packageName)
                        ? ad.appType : ad.progressIndex > 1 ? ad.progressIndex : ad.progressIndex + 1;
                url = url + "" + target;
            }

            if (IntOps.equalsChecked(1, scene)) {
                String adRect = ad.getString(ReportKeys.KEY_AD_VIEW_RECT);
                commonParams.put("s_rect", adRect);

                String visibleTime = ad.getString(ReportKeys.KEY_IMPRESSION_INTERVAL_TIME);
                commonParams.put("s_impt", visibleTime);

                String specialCoor = ad.getString(ReportKeys.KEY_TOKEN_VIEW_COORDINATE);
                commonParams.put("s_coor", specialCoor);
                // The tracked flag is added only when the ad is tracked and either shown once or
                // not closed.
                if (ad.tracked && (ad.shownOnce || !ad.closed)) {
                    commonParams.put("", 1);
                }
            } else {
                // Scene 2 adds the download state only when one is stored, plus the first touch
                // value.
                final ReportKeys key = ReportKeys.KEY_AD_DOWNLOAD_STATE;
                Object downloadState = ad.attributes.get(key);
                if (downloadState != null) {
                    commonParams.put("", downloadState);
                }

                String area = ad.getTouchValue(0);
                commonParams.put("", area);
            }
        }

        // extraQuery and the mapped params are url-encoded together as one value after the url.
        return url + "" + ViewUtils.urlEncode(ad.extraQuery
                + ViewUtils.mapToQuery(commonParams, "", "", true));
    }

    /**
     * Sets a query parameter of the url, replacing an existing value and keeping any fragment.
     */
    public static String replaceQueryParam(String url, String key, String value) {
        String separator = "?";
        try {
            // Only the part before the first # is searched and changed; the fragment is added back
            // afterwards.
            int fragmentIndex = url.indexOf("#");
            String base;
            if (fragmentIndex != -1) {
                base = url.substring(0, fragmentIndex);
            } else {
                base = url;
            }
            // The key is placed inside a regular expression, so its metacharacters take regex
            // meaning.
            Matcher matcher = Pattern.compile("" + key + "").matcher(base);
            String result;
            if (matcher.find()) {
                // A match keeps captured group 1 and follows it with the url-encoded value; only
                // the first match changes.
                result = matcher.replaceFirst("$1" + ViewUtils.urlEncode(value));
            } else {
                // Without a match the pair is appended with & when the base already has a query
                // and ? otherwise, e.g. key k and value v on a/b#top give a/b?k=v#top.
                String pair = key + "=" + ViewUtils.urlEncode(value);
                result = new StringBuilder().append(base)
                        .append(base.contains("?") ? "&" : separator).append(pair).toString();
            }
            if (fragmentIndex != -1) {
                return result + url.substring(fragmentIndex);
            }
            return result;
        } catch (Exception e) {
            // On any failure the original url comes back unchanged.
            e.printStackTrace();
            return url;
        }
    }

}
