/*
 * Gathers device, app, channel and per-request values from a MixerRequestInfo, and toJson writes
 * them as JSON key/value pairs. The constructor reads identifiers from DeviceInfo and SdkConfig.
 * Request extras are remembered in the static sharedExtras and reused by later instances whose
 * request brings none. toJson merges those extras with the fixed fields and location, folds the
 * encryptKeys entries into one encoded "encp" value, adds channel fields that depend on
 * SdkConfig.hasQcPrefix, and skips null values.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QyLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/** Report info for ad event. Holds app, channel, device,location,and ad event info. */
public final class ReportInfo {

  public final String sdkVersion;
  public final String clientVersion;

  public String refererUrl;

  public String playUrl;

  public String zoneCode;

  public String trackingId;

  public String requestSource;

  public String userId;

  public String sessionToken;

  public String callbackUrl;

  public final String deviceBrand;
  public String deviceModel;

  public final String deviceId;

  public final String oaid;

  public final String macAddress;

  public String uniqueKey;

  public String sourceTag;

  public String extraInfo;

  public final String osVersion;

  public final String requestId;

  public String videoTitle;

  public int networkType;

  public HashMap cookies;

  public int pageIndex;
  public int requestCount;
  public long startTime;

  public final String channelId;

  public String vendorName;

  public String sessionId;

  public final String deviceName;

  public HashMap extraParams;

  public final HashMap customParams;

  /**
   * Static and shared by every instance: the most recent non-empty extras map seen by any
   * constructor.
   */
  public static HashMap sharedExtras;

  /**
   * Keys whose values encryptParams removes from the map and packs into encp.
   */
  public static final HashSet encryptKeys;

  static {
    encryptKeys =
        new HashSet(Arrays.asList(new String[] {"", "", "", "", "", "", ""}));
  }

  /**
   * With a null adInfo, the request fields stay null and customParams can only come from
   * sharedExtras.
   */
  public ReportInfo(MixerRequestInfo adInfo) {
    DeviceInfo di = DeviceInfo.instance;
    deviceId = di.getQyid();
    osVersion = di.getDeviceId();
    macAddress = ViewUtils.md5(di.getImei());
    deviceBrand = di.getAndroidId();
    deviceName = di.getMacAddress();
    QyCustomMade customMade = SdkConfig.customMade;
    oaid = customMade != null ? customMade.getOaid() : null;
    channelId = SdkConfig.appKey;
    sdkVersion = "2.3.102";
    clientVersion = di.getAppVersion();
    requestId = NetworkStatus.getNetworkType();
    HashMap params = null;
    if (adInfo != null) {
      userId = adInfo.userId;
      sessionToken = adInfo.sessionToken;
      params = adInfo.extras;
      // Concatenating with an empty string converts requestSource to text.
      requestSource = adInfo.requestSource + "";
    }

    // Falls back to the last non-empty extras when this ad brings none.
    if (params == null || params.isEmpty()) {
      params = sharedExtras;
    } else {
      sharedExtras = params;
    }
    // For example, if an earlier ad supplied {a=1} and this one supplies an empty map,
    // customParams is that earlier map.
    customParams = params;
  }

  public final void toJson(JSONStringer sb) {
    try {
      // A fresh map on each call, so customParams is not changed. Fixed fields put after putAll
      // overwrite extras that share their key.
      HashMap params = new HashMap(32);

      if (customParams != null) {
        params.putAll(customParams);
      }

      params.put("", deviceId);
      params.put("", osVersion);
      params.put("", requestSource);
      params.put("", userId);
      params.put("", macAddress);
      params.put("", deviceBrand);
      params.put("", deviceName);
      params.put("oaid", oaid);
      params.put("", System.currentTimeMillis());
      params.put("", sdkVersion);
      params.put("vv", clientVersion);
      params.put("", requestId);
      params.put("", "1");

      // Latitude and longitude stay empty text when there is no custom config or no location, and
      // each one is read separately.
      String latitude = "";
      String longitude = "";
      if (SdkConfig.customMade != null) {
        QyLocation qyLocation = SdkConfig.customMade.getQyLocation();
        if (qyLocation != null) {
          latitude = qyLocation.mLatitude + "";
        }
      }
      if (SdkConfig.customMade != null) {
        QyLocation qyLocation = SdkConfig.customMade.getQyLocation();
        if (qyLocation != null) {
          longitude = qyLocation.mLongitude + "";
        }
      }
      params.put("", latitude);
      params.put("", longitude);

      params.put("", SdkContext.appContext.getPackageName());

      // Runs before the channel fields are added, so those fields stay out of encp.
      encryptParams(params, encryptKeys);

      params.put("", "1");
      if (!SdkConfig.hasQcPrefix()) {
        params.put("", channelId);
        params.put("", "1");
      } else {
        params.put("", channelId);
        String cupidChannelId = null;
        if (SdkConfig.customMade != null) {
          cupidChannelId = SdkConfig.customMade.getChannelId();
        }
        params.put("", cupidChannelId);
      }

      Iterator it = params.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        // Null values, such as a missing oaid or channel id, are left out of the JSON.
        if (entry.getValue() != null) {
          sb.key((String) entry.getKey()).value(entry.getValue());
        }
      }
    } catch (JSONException e) {
      // A JSON error is logged and stops writing, but pairs already written remain in sb.
      Logger.error("", "toJsonObject(): ", e);
    }
  }

  /**
   * For each encrypt key, in HashSet order, appends key:urlEncode(value); and removes the key from
   * params. It then drops the final separator and stores the XOR-encoded text under encp. A key
   * absent from params contributes an empty value: for example, keys {k1,k2} with only k1=5
   * present give k1:5;k2: before encoding.
   */
  public static void encryptParams(HashMap params, HashSet encryptKeys) {
    StringBuffer sb = new StringBuffer();
    Iterator encrypt = encryptKeys.iterator();
    while (encrypt.hasNext()) {
      String key = (String) encrypt.next();
      String value = params.containsKey(key) ? String.valueOf(params.get(key)) : "";
      sb.append(key).append(":").append(ViewUtils.urlEncode(value)).append(";");

      params.remove(key);
    }

    // The key set must not be empty, because an empty sb would make deleteCharAt throw.
    String data = sb.deleteCharAt(sb.length() - 1).toString();
    params.put("encp", ViewUtils.xorEncrypt(32, data, ""));
  }
}
