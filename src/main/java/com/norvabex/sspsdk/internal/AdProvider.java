/*
 * Builds an ad request from a QyAdSlot, sends it asynchronously, and turns the server's answer
 * into a callback on the slot's AdResponseListener plus a monitoring event. sendRequest assembles
 * the query through buildRequestUrl, may add a JSON body, and hands an HttpRequest to the executor
 * with this object as its RetryPolicy, so the network layer later calls one of the two handle
 * methods. The handle that receives a body goes through requestAd, which parses the body, sorts
 * the result into success or a failure kind, and calls reportAdEvent. The Span-only handle reports
 * an HTTP error or timeout. Several values are cached in static GlobalConfig and DeviceInfo fields
 * shared by all instances, and GlobalConfig.dmec counts consecutive HTTP failures across
 * instances.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QyLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Each instance carries one request: it is built from a MixerAdRequest, started with sendRequest,
 * and completed when the network layer calls a handle method on it.
 */
public final class AdProvider implements RetryPolicy {
    /**
     * Maps keys read from the slot's media-extra JSON to the parameter names they are sent under.
     * sendRequest copies only keys whose value is non-empty, and buildRequestUrl merges them into
     * the query only when SdkConfig.hasQcPrefix() is true.
     */
    public static final HashMap extraKeyMap = new HashMap<>();

    public final QyAdSlot adSlot;
    public final AdResponseListener callback;
    public final String extraQuery;

    /**
     * Set only for pre-requests, from the first element of the pair returned by
     * UnionConfig.collectTokens. reportAdEvent sends it as stni, and it stays null otherwise.
     */
    public String adnToken;
    public final boolean isPreRequest;

    /**
     * Identifies the request: it is the HTTP tag, a query parameter, the key for the encrypted ee
     * value, and the requestId carried in MixerRequestInfo.
     */
    public final String requestSource;
    /**
     * Parsed in sendRequest from the collected media extras and later copied into the parsed
     * response's requestCount.
     */
    public int requestSeq = 0;
    /**
     * Passed to buildRequestUrl as source. It is appended to the type name in the query, and for
     * type 2 it chooses between a single ad and the slot's ad count. In reportAdEvent, the value
     * 100 combined with type 2 reports the slot's ad count as the requested number.
     */
    public final int sourceType;
    public final int adType;

    /**
     * Null until sendRequest fills it from GlobalConfig.timeoutConfig, from preferences, or from
     * the two-value default.
     */
    public int[] timeouts;

    static {
        extraKeyMap.put("from_impression_id", "");
        extraKeyMap.put("vv_from", "");
        extraKeyMap.put("tvToken", "");
        extraKeyMap.put("taskGuid", "");
        extraKeyMap.put("encryptedUid", "");
        extraKeyMap.put("ivps", "ivps");
        extraKeyMap.put("ik_bookid", "");
        extraKeyMap.put("playerType", "");
        extraKeyMap.put("", "");
        extraKeyMap.put("startTime", "");
        extraKeyMap.put("sequenceId", "");
        extraKeyMap.put("", "");
        extraKeyMap.put("exts", "exts");
        extraKeyMap.put("isLogin", "");
        extraKeyMap.put("filterAd", "");
        extraKeyMap.put("goldCoinSwitch", "");
    }


    /**
     * When the request carries no id, one is generated from the slot's request key.
     */
    public AdProvider(MixerAdRequest adRequest) {
        this.adSlot = adRequest.adSlot;
        this.callback = adRequest.listener;
        this.requestSource = adRequest.requestId != null ? adRequest.requestId : ViewUtils.generateId(adSlot.getRequestKey());
        this.adType = adRequest.adType;
        this.extraQuery = adRequest.token;
        this.timeouts = adRequest.sizes;
        this.sourceType = adRequest.retryCount;
        this.isPreRequest = adRequest.isPreload;
    }

    /**
     * Called with a response body. requestAd parses and delivers it with responded set to true.
     * Then any nonzero consecutive-error count in GlobalConfig.dmec is cleared and the cleared
     * value is persisted, so the streak counted by handle(Span) only spans failures with no
     * success in between.
     */
    @Override
    public final void handle(String responseBody, Span span) {
        int length = responseBody.length();
        // The response is cut into 2000-character chunks; the chunks are not used.
        if (length > 2000) {
            int end;
            for (int start = 0; start < length; start = end) {
                end = start + 2000;
                responseBody.substring(start, Math.min(end, length));
            }
        }

        this.requestAd(responseBody, span, true);
        // The early return skips the preferences write when the counter is already 0.
        if (GlobalConfig.dmec == 0) {
            return;
        }
        GlobalConfig.dmec = 0;
        PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "dmec", "0");
    }

    /**
     * When the slot or callback is null or adType is 0, it only reports error code 6 through
     * onRequestError. Otherwise it builds the URL, resolves timeouts, attaches a body if one is
     * needed and queues the request; the outcome arrives later through handle.
     */
    public final void sendRequest() {
        QyAdSlot slot = this.adSlot;
        if (slot != null && this.callback != null && this.adType != 0) {
            slot.getCodeId();
            // For type 7, the slot's request and load state is cleared before buildRequestUrl
            // reads from the slot.
            if (IntOps.equalsChecked(this.adType, 7)) {
                this.adSlot.resetRequest();
                this.adSlot.resetLoad();
            }
            boolean isDebugEnabled = SdkConfig.isDebugEnabled;

            QyAdSlot requestSlot = this.adSlot;
            HashMap extraMap = new HashMap<>();

            // A malformed media extra leaves extraMap empty. The inner try lets a missing or
            // malformed tunnelAdP fail on its own without losing the keys already copied.
            try {
                String mediaExtra = requestSlot.getMediaExtra();
                if (!TextUtils.isEmpty(mediaExtra)) {
                    JSONObject extraJson = new JSONObject(mediaExtra);
                    for (Map.Entry entry : (Set<Map.Entry>) extraKeyMap.entrySet()) {
                        String value = extraJson.optString((String) entry.getKey());
                        if (!StringUtils.isEmpty(value)) {
                            extraMap.put(entry.getValue(), value);
                        }
                    }
                    String eventId = extraJson.optString("videoEventId");
                    if (!StringUtils.isEmpty(eventId)) {
                        requestSlot.setVideoEventId(eventId);
                    }
                    try {
                        String tunnelAdP = extraJson.optString("tunnelAdP");
                        // tunnelAdP is itself a JSON string nested inside the media extra. Its
                        // exts value overwrites any exts taken from the top level, and a further
                        // nested object is flattened into extraMap.
                        JSONObject tunnelJson = new JSONObject(tunnelAdP);
                        extraMap.put("exts", tunnelJson.optString("exts"));
                        extraMap.putAll(ViewUtils.jsonToMap(new JSONObject(tunnelJson.optString(""))));
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
            }

            // Falls back to 0 when the collected extras hold no number under this key.
            this.requestSeq = ViewUtils.toInt(extraMap.get(""), 0);

            String urlAdp = buildRequestUrl(this.adType, this.adSlot, this.requestSource, extraMap, this.extraQuery, isDebugEnabled, this.sourceType);

            // Timeouts are resolved in this order: the value passed in the request, the global
            // cache, a JSON array stored in preferences, then {5000, 10000}. The result is cached
            // in GlobalConfig.timeoutConfig so later instances skip the parsing. For example, a
            // stored [3000,8000] yields {3000, 8000}.
            if (this.timeouts == null) {
                int[] timeoutAry = GlobalConfig.timeoutConfig;
                if (timeoutAry == null) {
                    String storedTimeouts = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("");

                    try {
                        if (!TextUtils.isEmpty(storedTimeouts)) {
                            JSONArray timeoutArray = new JSONArray(storedTimeouts);
                            int count = timeoutArray.length();
                            // An empty stored array leaves the cache null, so the default pair is
                            // used.
                            if (count > 0) {
                                int[] parsed = new int[count];
                                for (int index = 0; index < count; ++index) {
                                    parsed[index] = timeoutArray.optInt(index);
                                }
                                GlobalConfig.timeoutConfig = parsed;
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure discards the stored value and falls through to the
                        // default pair.
                        Logger.error("", "getTimeout: ", e);
                        GlobalConfig.timeoutConfig = null;
                    }

                    timeoutAry = GlobalConfig.timeoutConfig;
                    if (timeoutAry == null) {
                        timeoutAry = new int[]{5000, 10000};
                        GlobalConfig.timeoutConfig = timeoutAry;
                    }
                }
                this.timeouts = timeoutAry;
            }

            // The request starts as a GET whose query carries all parameters; a body added below
            // changes that.
            NetRequestParams params = new NetRequestParams();
            params.method = "GET";
            params.timeouts = this.timeouts;
            if (urlAdp != null) {
                params.url = urlAdp;
            }

            // The same flag that made buildRequestUrl fold the parameters into ee also marks the
            // request as encrypted.
            params.encrypted = isDebugEnabled;
            params.tag = this.requestSource;
            // This instance receives the network outcome through its RetryPolicy handle methods.
            params.callback = this;
            HttpRequest httpRequest = new HttpRequest(params);

            try {
                JSONObject body = new JSONObject();
                String requestExtra;
                // The request extra is read from preferences only while the global cache is empty,
                // and the value read is then cached.
                if (!StringUtils.isEmpty(GlobalConfig.requestExtra)) {
                    requestExtra = GlobalConfig.requestExtra;
                } else {
                    requestExtra = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("");
                    GlobalConfig.requestExtra = requestExtra;
                }
                if (!TextUtils.isEmpty(requestExtra)) {
                    body.putOpt("", requestExtra);
                }

                // Pre-requests collect tokens for the single AdSlotKey from buildAdnList. The
                // first part of the pair is kept for reporting, and the second part goes into the
                // body when non-null.
                if (this.isPreRequest) {
                    ArrayList adnList = this.buildAdnList();
                    Pair adnTokens = UnionConfig.getInstance().collectTokens(adnList);
                    this.adnToken = (String) adnTokens.first;
                    Object second = adnTokens.second;
                    if (second != null) {
                        body.putOpt("adnToken", second);
                    }
                }

                // Any body content turns the request into a JSON POST; with nothing to send it
                // stays a GET.
                if (body.length() > 0) {
                    httpRequest.body = StringUtils.toBytes(body.toString());
                    httpRequest.contentType = "application/json; charset=UTF-8";
                    httpRequest.method = "POST";
                }
            } catch (JSONException e) {
                Logger.error("", "request url.", e);
            }

            RequestExecutor executor = RequestExecutor.getInstance();
            executor.getClass();
            // The request runs on TaskExecutors.executor, so sendRequest returns before any
            // network work happens.
            TaskExecutors.executor.execute(new ResultDispatchTask(executor, httpRequest));
            return;
        }

        this.onRequestError(null, 6, "QyAdSlot or callback is null ");
    }

    /**
     * Returns a one-element list describing this slot for token collection. Type 7 uses its type's
     * default code id instead of the slot's, and orientation is 1 only when the slot's video
     * orientation is 1, otherwise 0. When the media extra contains adnCodeIdRule.adnAdDropNewUser,
     * that object's entries are copied as strings into the key's extras. A null or malformed media
     * extra leaves extras unset.
     */
    public final ArrayList buildAdnList() {
        ArrayList list = new ArrayList<>(1);
        AdSlotKey info = new AdSlotKey(
                IntOps.equalsChecked(7, this.adType) ? AdTypes.defaultCodeId(this.adType) : this.adSlot.getCodeId(),
                this.adSlot.getVideoAdOrientation() != 1 ? 0 : 1);
        String mediaExtra = this.adSlot.getMediaExtra();
        try {
            JSONObject rule = new JSONObject(mediaExtra).optJSONObject("adnCodeIdRule");
            if (rule != null && rule.has("adnAdDropNewUser")) {
                JSONObject dropRule = rule.optJSONObject("adnAdDropNewUser");
                AtomicInteger sequence = ViewUtils.counter;
                HashMap extras = new HashMap<>();
                if (dropRule != null) {
                    Iterator<String> keys = dropRule.keys();
                    while (keys.hasNext()) {
                        String key = String.valueOf(keys.next());
                        extras.put(key, dropRule.optString(key));
                    }
                }
                info.extras = extras;
            }
        } catch (Exception e) {
        }

        list.add(info);
        return list;
    }

    /**
     * Collects device, app and slot values into one parameter map, adds type-specific ones, and
     * returns the mixer URL with the map as its query. The hasQcPrefix flag switches between two
     * parameter sets. When encrypt is true, every parameter gathered before the trailing block,
     * plus extraQuery, is folded into ee, and only the trailing block stays readable.
     */
    public static String buildRequestUrl(int type, QyAdSlot slot, String requestId, HashMap extras, String extraQuery, boolean encrypt, int source) {
        HashMap params = new HashMap<>(128);
        boolean hasQcPrefix = SdkConfig.hasQcPrefix();
        DeviceInfo device = DeviceInfo.instance;
        params.put("", device.getDeviceId());
        params.put("", device.getAppVersion());
        params.put("", NetworkStatus.getNetworkType());
        // Joins the language and the lower-cased country with an underscore; for example en and US
        // give en_us.
        params.put("", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry().toLowerCase());
        params.put("cpu", DeviceInfo.getCpuAbi());
        params.put("imei", ViewUtils.md5(device.getImei()));
        params.put("", device.getAndroidId());
        params.put("mac", device.getMacAddress());
        params.put("", DeviceInfo.getBatteryLevel());
        params.put("", Build.MODEL.toLowerCase());
        // A value of -1 marks a display type not yet detected. Detection fills both display
        // fields, and they stay cached on the shared DeviceInfo.
        int displayType = device.displayType;
        if (displayType == -1) {
            device.detectScreenResolution();
            displayType = device.displayType;
        }
        params.put("", displayType);
        String resolution = device.screenResolution;
        if (resolution == null) {
            device.detectScreenResolution();
            resolution = device.screenResolution;
        }
        params.put("res", resolution);
        params.put("", Build.VERSION.RELEASE);
        params.put("", SdkContext.appContext.getPackageName());
        String networkType = NetworkStatus.getNetworkType();
        String adxSwitchDefault = "1";
        String ssid;
        // The SSID is looked up only when the network type is 1; on any other network it is empty.
        if ("1".equals(networkType)) {
            // A non-empty SSID cached on DeviceInfo is used first. Without one, WifiManager is
            // queried only if no QyCustomMade is set or it allows phone SSID use; otherwise the
            // host-supplied SSID is stored and used.
            if (!TextUtils.isEmpty(device.ssid)) {
                ssid = device.ssid;
            } else {
                QyCustomMade wifiConfig = SdkConfig.customMade;
                if (wifiConfig == null || wifiConfig.isCanUsePhoneWifiSSID()) {
                    try {
                        WifiManager wifiManager = (WifiManager) SdkContext.appContext.getSystemService("wifi");
                        if (wifiManager != null) {
                            // Quotes around the name are removed, and both the system's <unknown
                            // ssid> placeholder and a failed lookup become empty. The result is
                            // stored on DeviceInfo, but because only a non-empty cached value is
                            // reused, an empty result is looked up again next time.
                            ssid = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
                            if ("<unknown ssid>".equals(ssid)) {
                                ssid = "";
                            }
                        } else {
                            ssid = "";
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        ssid = "";
                    }
                    device.ssid = ssid;
                } else if (!TextUtils.isEmpty(device.ssid = SdkConfig.customMade.getWifiSSID())) {
                    ssid = device.ssid;
                } else {
                    ssid = "";
                }
            }
        } else {
            ssid = "";
        }
        params.put("", ssid);
        DeviceInfo deviceInfo = DeviceInfo.instance;
        params.put("", Build.BRAND.toLowerCase());
        // The user agent is loaded from preferences under dsua only while DeviceInfo holds none.
        if (TextUtils.isEmpty(deviceInfo.userAgent)) {
            deviceInfo.userAgent = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("dsua");
        }
        params.put("", deviceInfo.userAgent);
        QyCustomMade customMade = SdkConfig.customMade;
        params.put("oaid", customMade != null ? customMade.getOaid() : null);
        String dims;
        // dims follows the same cache-then-preferences pattern as the request extra in
        // sendRequest.
        if (!StringUtils.isEmpty(GlobalConfig.dims)) {
            dims = GlobalConfig.dims;
        } else {
            dims = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("dims");
            GlobalConfig.dims = dims;
        }
        params.put("", dims);
        QyCustomMade longitudeConfig = SdkConfig.customMade;
        QyLocation longitudeLocation;
        String longitude;
        // Longitude and latitude come from the host's QyLocation and are empty when no location is
        // supplied.
        if (longitudeConfig != null && (longitudeLocation = longitudeConfig.getQyLocation()) != null) {
            longitude = "" + longitudeLocation.mLongitude;
        } else {
            longitude = "";
        }
        params.put("", longitude);
        QyCustomMade latitudeConfig = SdkConfig.customMade;
        QyLocation latitudeLocation;
        String latitude;
        if (latitudeConfig != null && (latitudeLocation = latitudeConfig.getQyLocation()) != null) {
            latitude = "" + latitudeLocation.mLatitude;
        } else {
            latitude = "";
        }
        params.put("", latitude);
        String personalSwitchDefault = "0";
        params.put("", "0");
        params.put("", IntentUtils.isPackageInstalled("") ? 1 : 0);
        params.put("", "2.3.102");
        params.put("", "gphone");
        params.put("dpi", DisplayUtils.getDensityDpi(SdkContext.appContext));
        // tt is given a value only when reporting is enabled; otherwise it is null.
        params.put("tt", SdkConfig.isReportEnabled ? "1" : null);
        params.put("", 1);
        params.put("", deviceInfo.osType);
        params.put("", deviceInfo.osPlatformVersion);
        params.put("", deviceInfo.pureModeState);
        params.put("", 1);
        params.put("", 3);
        // Each package version code is looked up once and cached on DeviceInfo. A missing package
        // or a failed lookup caches an empty, non-null string, so the lookup is not repeated.
        if (deviceInfo.mainPackageVersion == null) {
            String versionCode;
            try {
                PackageInfo packageInfo = IntentUtils.findPackageInfo("");
                if (packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                } else {
                    versionCode = "";
                }
            } catch (Exception e) {
                versionCode = "";
            }
            deviceInfo.mainPackageVersion = versionCode;
        }
        params.put("", deviceInfo.mainPackageVersion);
        if (deviceInfo.pluginPackageVersion == null) {
            String versionCode;
            try {
                PackageInfo packageInfo = IntentUtils.findPackageInfo("");
                if (packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                } else {
                    versionCode = "";
                }
            } catch (Exception e) {
                versionCode = "";
            }
            deviceInfo.pluginPackageVersion = versionCode;
        }
        params.put("", deviceInfo.pluginPackageVersion);
        params.put("sevl", 1);
        // Each branch adds only the slot values that its ad type uses; types 4 and 5 share one
        // branch and differ only in one extra value for type 4.
        if (IntOps.equalsChecked(3, type)) {
            params.put("ipre", slot.isSupportPreRequest() ? Integer.valueOf(1) : "");
            // oris carries the csalio value saved in preferences; requestAd writes csalio whenever
            // a type 3 response arrives.
            params.put("oris", PreferencesHelper.getInstance(SdkContext.appContext).context.getSharedPreferences("", 0).getString("csalio", ""));
            if (hasQcPrefix) {
                params.put("", PreferencesHelper.getInstance(SdkContext.appContext).isFirstColdStart() ? 1 : 0);
            }
        } else if (IntOps.equalsChecked(2, type)) {
            int adCount;
            // With source 0, a type 2 request asks for one ad; otherwise it asks for the slot's
            // count. The chosen number is also stored on the slot through setAdNum.
            if (source == 0) {
                adCount = 1;
            } else {
                adCount = slot.getAdCount();
            }
            params.put("", adCount);
            params.put("", slot.getRequestFlag());
            slot.setAdNum(adCount);
            if (hasQcPrefix) {
                params.put("", slot.getCodeId());
            } else {
                long channelId = slot.getChannelId();
                // Long.MIN_VALUE marks an unset channel id, so scid is left out in that case.
                if (channelId != Long.MIN_VALUE) {
                    params.put("scid", channelId);
                }
            }
        } else if (!IntOps.equalsChecked(4, type) && !IntOps.equalsChecked(5, type)) {
            if (IntOps.equalsChecked(6, type) && hasQcPrefix) {
                params.put("", slot.getAdCount());
                params.put("", slot.getCodeId());
            } else if (IntOps.equalsChecked(7, type)) {
                params.put("", slot.getVideoAdOrientation() == 1 ? 1 : 0);
                params.put("", slot.getVideoParam());
                params.put("", slot.getRequestFlag());
                params.put("", 0);
                params.put("", "1");
            } else if (IntOps.equalsChecked(8, type)) {
                params.put("", 1);
                if (hasQcPrefix) {
                    params.put("", slot.getCodeId());
                }
            } else if (IntOps.equalsChecked(11, type)) {
                params.put("", slot.getRequestFlag());
                params.put("", slot.getCodeId());
            }
        } else {
            params.put("", slot.isSupportH265() ? "0" : "");
            if (IntOps.equalsChecked(4, type)) {
                params.put("", 1);
            }

            if (hasQcPrefix) {
                params.put("", slot.getCodeId());
                params.put("", slot.getRewardAmount());
            }

            params.put("", slot.getVideoAdOrientation() == 1 ? 1 : 0);
        }

        // With the prefix set, identity, user and switch values from QyCustomMade, SdkConfig and
        // the slot are sent. Without it, only a short set is sent: the type name, code id,
        // deep-link support, app key and video id.
        if (hasQcPrefix) {
            params.put("", AdTypes.defaultCodeId(type));
            params.put("", SdkConfig.appKey);
            QyCustomMade iqidConfig = SdkConfig.customMade;
            params.put("", iqidConfig != null ? iqidConfig.getIqid() : null);
            QyCustomMade fingerprintConfig = SdkConfig.customMade;
            params.put("", fingerprintConfig != null ? fingerprintConfig.getDeviceFingerprint() : null);
            QyCustomMade channelConfig = SdkConfig.customMade;
            params.put("", channelConfig != null ? channelConfig.getChannelId() : null);
            params.put("", slot.getRequestExtra());
            QyCustomMade userTypeConfig = SdkConfig.customMade;
            String userType;
            if (userTypeConfig != null) {
                userType = userTypeConfig.getUserType();
                // A user type of -1 counts as unset. A usable type is sent together with a flag of
                // 1; otherwise only a flag of 0 is sent.
                if ("-1".equals(userType)) {
                    userType = null;
                }
            } else {
                userType = null;
            }

            if (!TextUtils.isEmpty(userType)) {
                QyCustomMade userTypeConfig1 = SdkConfig.customMade;
                String userType1;
                if (userTypeConfig1 != null) {
                    userType1 = userTypeConfig1.getUserType();
                    if ("-1".equals(userType1)) {
                        userType1 = null;
                    }
                } else {
                    userType1 = null;
                }

                params.put("", userType1);
                params.put("", 1);
            } else {
                params.put("", 0);
            }

            QyCustomMade userIdConfig = SdkConfig.customMade;
            params.put("", userIdConfig != null ? userIdConfig.getUserId() : null);
            QyCustomMade cookieConfig = SdkConfig.customMade;
            params.put("", cookieConfig != null ? cookieConfig.getUserCookie() : null);
            params.put("", slot.getVideoId());
            params.put("", slot.getAlbumId());
            QyCustomMade appModeConfig = SdkConfig.customMade;
            int appMode;
            if (appModeConfig != null) {
                appMode = appModeConfig.getAppMode();
            } else {
                appMode = 0;
            }

            // App mode is sent only when it is at least 1.
            if (appMode >= 1) {
                params.put("", appMode);
            }

            long channelId = slot.getChannelId();
            if (channelId != Long.MIN_VALUE) {
                params.put("", channelId);
            }

            QyCustomMade switchConfig = SdkConfig.customMade;
            // Both switches are sent only when QyCustomMade is set. When the host returns null,
            // personal defaults to 0 and adx to 1.
            if (switchConfig != null) {
                params.put("", switchConfig.getPersonalAdSwitch() != null ? SdkConfig.customMade.getPersonalAdSwitch() : personalSwitchDefault);
                params.put("", SdkConfig.customMade.getAdxAdSwitch() != null ? SdkConfig.customMade.getAdxAdSwitch() : adxSwitchDefault);
            }

            HashMap adExtras = SdkConfig.extras;
            params.put("", adExtras.get(""));
            params.put("", adExtras.get(""));
            params.put("", adExtras.get("user_tag"));
            params.put("", adExtras.get("new_user_type"));
            // The media extras are merged last, so their values overwrite same-named parameters
            // set above.
            if (extras != null) {
                params.putAll(extras);
            }
        } else {
            params.put("", AdTypes.typeName(type));
            params.put("", slot.getCodeId());
            params.put("", slot.isSupportDeepLink() ? Integer.valueOf(1) : "");
            params.put("apid", SdkConfig.appKey);
            params.put("svid", slot.getVideoId());
        }

        // Types 9 and 10 add the code id only in prefix mode. Type 10 without the prefix replaces
        // the apid value set above.
        if (IntOps.equalsChecked(9, type)) {
            if (hasQcPrefix) {
                params.put("", slot.getCodeId());
            }
        } else if (IntOps.equalsChecked(10, type)) {
            if (hasQcPrefix) {
                params.put("", slot.getCodeId());
            } else {
                params.put("apid", "");
            }
        }

        // All parameters collected so far are sent encrypted in a single "ee" value.
        if (encrypt) {
            // The query is built from the whole map, with extraQuery appended, before the map is
            // cleared, so nothing collected so far is sent in readable form. xorEncrypt keys the
            // result with requestId.
            String query = new StringBuilder().append(ViewUtils.mapToQuery(params, "", "", true))
                    .append(StringUtils.isEmpty(extraQuery) ? "" : "&" + extraQuery).toString();
            params.clear();
            params.put("ee", ViewUtils.xorEncrypt(20, query, requestId));
            params.put("", 1);
        }

        // These parameters are added after the optional encryption, so they are always sent
        // readable. The first one is the type name with source appended.
        params.put("", AdTypes.typeName(type) + source);
        params.put("", 1);
        params.put("assd", "true");
        params.put("", deviceInfo.getQyid());
        params.put("", 1);
        params.put("", slot.getSessionId());
        params.put("", requestId);
        // devm is present only when an emulator is detected.
        if (SimulatorDetector.getInstance().isEmulator) {
            params.put("devm", 1);
        }

        // Without the prefix, the event count for this code id and the total count are added. Any
        // failure there is ignored, so the URL is still returned.
        if (!hasQcPrefix) {
            params.put("", 1);

            try {
                Context context = SdkContext.appContext;
                if (context != null) {
                    EventCounter counter = EventCounter.getInstance(context);
                    params.put("", counter.getCount(slot.getCodeId()));
                    params.put("", counter.getTotalCount());
                }
            } catch (Throwable e) {
            }
        }

        String mixerUrl;
        // The mixer URL comes from the global cache, then preferences, then the built-in default,
        // and the result is kept in GlobalConfig.mixerUrl. handle(Span) can reset this cache to
        // the default.
        if (!StringUtils.isEmpty(GlobalConfig.mixerUrl)) {
            mixerUrl = GlobalConfig.mixerUrl;
        } else if (!StringUtils.isEmpty(GlobalConfig.mixerUrl = PreferencesHelper.getInstance(SdkContext.appContext).getDevString(""))) {
            mixerUrl = GlobalConfig.mixerUrl;
        } else {
            mixerUrl = "https://adserver.example/mixer";
            GlobalConfig.mixerUrl = "https://adserver.example/mixer";
        }

        // When SdkConfig.useHttps is false, the scheme is downgraded to http.
        String url = !SdkConfig.useHttps ? mixerUrl.replace("https://", "http://") : mixerUrl;
        if (!StringUtils.isEmpty(null)) {
            try {
                Uri uri = Uri.parse(url);
                Uri.Builder builder = uri.buildUpon();
                if (uri.getPort() != -1) {
                    throw null;
                }
                builder.authority(null);
                url = builder.build().toString();
            } catch (Exception e) {
                Logger.error("ssp_AdProvider", "Failed to replace test host in URL: ", e);
            }
        }

        // In encrypt mode extraQuery is already inside ee, so it is not appended again.
        if (encrypt) {
            return url + "?" + ViewUtils.mapToQuery(params, "", "", true);
        }
        return new StringBuilder().append(url).append("?").append(ViewUtils.mapToQuery(params, "", "", true))
                .append(StringUtils.isEmpty(extraQuery) ? "" : "&" + extraQuery).toString();
    }

    /**
     * Parses the body and calls either onSuccess or onRequestError with code 2, 3, 4 or 5, then
     * reports event 27, or event 30 when parsing fails. responded is stored on the request info
     * for the parser and the report.
     */
    public final void requestAd(String responseBody, Span span, boolean responded) {
        String sessionId = this.adSlot.getSessionId();
        String requestId = this.requestSource;
        // Sequence number kept within 19 bits, shifted into the upper bits.
        int sequence = ViewUtils.counter.addAndGet(1) % 524287 << 12;
        // For the sequence computed above: when the counter reaches 524288, 524288 % 524287 is 1
        // and 1 << 12 gives 4096. The largest remainder, 524286, shifts to 2147475456, which is
        // still below Integer.MAX_VALUE, and the low 12 bits are always zero.
        MixerRequestInfo info = new MixerRequestInfo(sequence, sessionId, requestId);
        info.responded = responded;
        // The parser reads the same value as needConfig: only a live answer (not the splash's
        // saved one) sets the SDK's urls, timeouts and tracking hosts.
        info.needConfig = responded;
        // The ad type is stored on info before parsing so it travels with it into the parser. A
        // type 3 response also writes the csalio preference that buildRequestUrl later sends as
        // oris.
        if (IntOps.equalsChecked(3, info.adType = this.adType)) {
            PreferencesHelper.getInstance(SdkContext.appContext).putSpString("", "csalio", "");
        }

        AdSlotInfo response;
        String msg;
        try {
            // Any exception from the parser becomes a null response, with the stack trace as the
            // failure message.
            response = AdResponseParser.parseResponse(responseBody, info);
            msg = "";
        } catch (Exception e) {
            Logger.error("ssp_AdProvider", "onSuccess: ", e);
            msg = Logger.getStackTrace(e);
            response = null;
        }

        if (response == null) {
            this.onRequestError(response, 2, msg);
            this.reportAdEvent(30, msg, span, null, info, responseBody);
            return;
        }

        // The slot's ad number comes from the parser's info.adNum, except for type 11, where the
        // size of the empty-ad list replaces it when that list exists.
        response.requestCount = this.requestSeq;
        this.adSlot.setAdNum(info.adNum);
        if (this.adType == 11) {
            ArrayList emptyAds = response.emptyAds;
            if (emptyAds != null) {
                this.adSlot.setAdNum(emptyAds.size());
            }
        }

        // Any nonzero valid ad count is a success. An exception thrown by the listener is logged
        // and does not stop the event report.
        if (response.validAdCount != 0) {
            AdResponseListener listener = this.callback;
            if (listener != null) {
                try {
                    listener.onSuccess(response);
                } catch (Exception e) {
                    Logger.error("ssp_AdProvider", "request Error: ", e);
                }
            }
            this.reportAdEvent(27, "", span, response, info, responseBody);
            return;
        }

        // The per-type counts, serialized as a query, decide the failure kind. No counts and no
        // empty-ad list gives code 3, reported as no_slot. Counts present gives code 4, reported
        // as invalid_ad. Only an empty-ad list gives code 5.
        String typeCounts = ViewUtils.mapToQuery(response.adTypeCounts, "", "", true);
        if (TextUtils.isEmpty(typeCounts) && response.emptyAds == null) {
            this.onRequestError(response, 3, info.errorMessage);
            this.reportAdEvent(27, "no_slot", span, response, info, responseBody);
        } else {
            if (!TextUtils.isEmpty(typeCounts)) {
                this.onRequestError(response, 4, typeCounts);
                this.reportAdEvent(27, "invalid_ad", span, response, info, responseBody);
            } else {
                this.onRequestError(response, 5, typeCounts);
                this.reportAdEvent(27, "", span, response, info, responseBody);
            }

            this.adSlot.getClass();
            TrackingReporter trackingReporter = TrackingReporter.getInstance();
            trackingReporter.getClass();
            ArrayList emptyAds = response.emptyAds;
            // Type 1 tracking is sent for each empty ad that has it, unless emptyStrategy is 1.
            if (emptyAds != null && response.emptyStrategy != 1) {
                for (AdData adInfo : (ArrayList<AdData>) emptyAds) {
                    if (adInfo.hasTracking(1)) {
                        trackingReporter.sendTrackingsByType(1, adInfo, "cupidTracking");
                    }
                }
            }
        }

        // Inventory events are reported only on these no-ad paths, because the success and
        // parse-failure paths return earlier.
        PingbackReporter.getInstance().getClass();
        PingbackReporter.reportInventoryEvents(info);
    }

    /**
     * Builds a ReportInfo from the request info, the span timings and statistics from the parsed
     * response, and queues it as a mixer monitor event under info.sequence. It then logs the raw
     * response body on LogExecutor. With a null response, the statistics map stays empty and the
     * ad detail stays null.
     */
    public final void reportAdEvent(int eventCode, String message, Span span, AdSlotInfo response, MixerRequestInfo info, String responseBody) {
        int type = this.adType;
        String codeId = this.adSlot.getCodeId();
        HashMap stats = new HashMap<>();
        if (response != null) {
            stats.put("", ViewUtils.mapToQuery(response.adTypeCounts, "", "", true));
            stats.put("", response.validAdCount);
            // The requested count is the slot's ad count only for source 100 with type 2; every
            // other request counts as 1.
            if (this.sourceType == 100 && IntOps.equalsChecked(2, this.adType)) {
                stats.put("", this.adSlot.getAdCount());
            } else {
                stats.put("", 1);
            }

            stats.put("rpc", response.rpc);
        }

        String token = this.adnToken;
        String detail;
        if (response != null) {
            ArrayList ads = response.ads;
            JSONObject extAdsInfo = response.extAdsInfo;
            // The detail is a JSON array with one object per returned ad, in ad order, each merged
            // with its extAdsInfo entry. These are followed by non-empty extAdsInfo entries whose
            // ids are not among the ads. For example, ads with ids 1 and 2 and ext entries for 2
            // and 3 give three objects: 1, then 2 with its details, then 3.
            if (ads != null && !ads.isEmpty() || extAdsInfo != null && extAdsInfo.length() != 0) {
                JSONStringer stringer = new JSONStringer();
                HashSet seenIds = new HashSet<>();

                try {
                    stringer.array();
                    if (ads != null) {
                        for (AdData adInfo : (ArrayList<AdData>) ads) {
                            String adId = String.valueOf(adInfo.adId);
                            seenIds.add(adId);
                            stringer.object();
                            stringer.key("").value(adInfo.orderId);
                            stringer.key("").value(adInfo.getCreativeId());
                            stringer.key("").value(adId);
                            if (extAdsInfo != null) {
                                JSONObject adDetail = extAdsInfo.optJSONObject(adId);
                                if (adDetail != null) {
                                    AdSlotInfo.mergeAdDetailInfo(adDetail, stringer);
                                }
                            }

                            stringer.endObject();
                        }
                    }

                    if (extAdsInfo != null) {
                        Iterator<String> keys = extAdsInfo.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (seenIds.contains(key)) {
                                continue;
                            }
                            JSONObject adDetail = extAdsInfo.optJSONObject(key);
                            if (adDetail != null && adDetail.length() > 0) {
                                stringer.object();
                                stringer.key("").value(key);
                                AdSlotInfo.mergeAdDetailInfo(adDetail, stringer);
                                stringer.endObject();
                            }
                        }
                    }

                    stringer.endArray();
                } catch (Exception e) {
                    Logger.error("", "mergeAdDetailInfo error", e);
                }

                detail = stringer.toString();
            } else {
                detail = null;
            }
        } else {
            detail = null;
        }

        String emptyExtra = "";
        String adZoneId = response == null ? "" : response.adZoneId;
        // An empty code id falls back to the default code id for the type.
        if (TextUtils.isEmpty(codeId)) {
            codeId = AdTypes.defaultCodeId(type);
        }

        PingbackReporter reporter = PingbackReporter.getInstance();
        reporter.getClass();
        ReportInfo reportInfo = new ReportInfo(info);
        reportInfo.sessionId = EventCodes.getEventType(eventCode);
        reportInfo.refererUrl = EventCodes.getErrorCode(eventCode);
        reportInfo.sessionToken = info.requestId;
        // Both messages are URL-encoded and joined with ||.
        reportInfo.playUrl = ViewUtils.urlEncode(message) + "||" + ViewUtils.urlEncode(info.errorMessage);
        reportInfo.networkType = span.start;
        reportInfo.pageIndex = span.end;
        reportInfo.zoneCode = ViewUtils.mapToQuery(stats, "", "", true);
        // trackingId combines the code id, the type name and adnToken, which only pre-requests
        // set.
        reportInfo.trackingId = "sspazId:" + codeId + ";sspadt:" + AdTypes.typeName(type) + "" + codeId + ";stni:" + token;
        reportInfo.extraInfo = detail;
        // callbackUrl carries the ad zone id, the emulator flag as 1 or 0, and the parser's extra
        // info when present.
        reportInfo.callbackUrl = new StringBuilder("").append(adZoneId).append(";devm:")
                .append(SimulatorDetector.getInstance().isEmulator ? "1;" : "0;")
                .append(!TextUtils.isEmpty(info.extraInfo) ? info.extraInfo : emptyExtra).toString();
        reporter.addMonitorEvent(info.sequence, "mixer", reportInfo);
        AdEventLogger responseLog = DefaultInstanceHolder.instance;
        String requestId = info.requestId;
        responseLog.getClass();
        LogExecutor.instance.execute(new LogTimeTask(requestId, responseBody));
    }

    /**
     * Called when the request fails at the HTTP level. A span.index of -4 is reported as a timeout
     * (event 29) and any other index as an HTTP error (event 28); both give the listener code 1
     * with no response.
     */
    @Override
    public final void handle(Span span) {
        String sessionId = this.adSlot.getSessionId();
        String requestId = this.requestSource;
        int sequence = ViewUtils.counter.addAndGet(1) % 524287 << 12;
        MixerRequestInfo info = new MixerRequestInfo(sequence, sessionId, requestId);
        if (-4 == span.index) {
            this.onRequestError(null, 1, "http time out");
            this.reportAdEvent(29, "http_time_out_" + span.index, span, null, info, "http_time_out null");
        } else {
            this.onRequestError(null, 1, "http error");
            this.reportAdEvent(28, "http_error_" + span.index, span, null, info, "http_error null");
        }

        // After 20 consecutive errors the default mixer URL is restored and saved.
        if (++GlobalConfig.dmec >= 20) {
            // For example, after 19 failures the next one raises dmec to 20. That resets the
            // counter and the cached mixer URL and saves both, so the next buildRequestUrl uses
            // the default URL.
            GlobalConfig.dmec = 0;
            GlobalConfig.mixerUrl = "https://adserver.example/mixer";
            HashMap devMap = new HashMap<>(2);
            devMap.put("", "https://adserver.example/mixer");
            devMap.put("dmec", "" + GlobalConfig.dmec);
            PreferencesHelper.getInstance(SdkContext.appContext).saveDevMap(devMap);
        }
    }

    /**
     * Forwards a failure to the listener, if there is one, and logs any exception the listener
     * throws instead of propagating it. response is null for setup failures, HTTP failures and
     * parse errors.
     */
    public final void onRequestError(AdSlotInfo response, int code, String message) {
        AdResponseListener listener = this.callback;
        if (listener != null) {
            try {
                listener.onFailure(response, code, message);
            } catch (Exception e) {
                Logger.error("ssp_AdProvider", "request Error: ", e);
            }
        }
    }
}
