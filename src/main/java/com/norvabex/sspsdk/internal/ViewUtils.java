/*
 * Static helpers used across the SDK: request IDs and MD5 hashes, Base64 and URL coding, a keyed
 * XOR scramble and its inverse, lenient number parsing, JSON and query-string conversion,
 * click-report parameters, count formatting and view geometry. Several build on each other:
 * generateId hashes with md5, mapToQuery and buildErrorMessage encode with urlEncode, and
 * buildReportParams uses getViewRect. Many return an empty string, null or the caller's default
 * instead of throwing.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public abstract class ViewUtils {
    public static final AtomicInteger counter = new AtomicInteger(0);

    /**
     * The random UUID and elapsed time make each ID differ even for the same input; the result is
     * a 32-character lowercase hex MD5.
     */
    public static String generateId(String str) {
        return md5(UUID.randomUUID().toString() + String.valueOf(SystemClock.elapsedRealtime()) + DeviceInfo.instance.getAndroidId() + str);
    }

    public static String base64Encode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Flag 2 is Base64.NO_WRAP, so the output has no line breaks; bytes use the platform
        // default charset.
        return Base64.encodeToString(str.getBytes(), 2);
    }

    public static String toHttps(String str) {
        return (!TextUtils.isEmpty(str) && SdkConfig.isSandbox && str != null && str.regionMatches(true, 0, "http://", 0, 7)) ? "https://" + str.substring(7) : str;
    }

    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        byte[] bArr = new byte[0];
        try {
            bArr = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.error("ssp_sdk", "md5(): Exception: ", e);
        }
        char[] cArr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int length = bArr.length;
        char[] cArr2 = new char[length << 1];
        int i = 0;
        for (int i2 = 0; i2 < length; i2++) {
            int i3 = i + 1;
            byte b = bArr[i2];
            // High nibble first, then low, so byte 0xA7 becomes "a7"; if hashing failed the array
            // is empty and the result is "".
            cArr2[i] = cArr[((b & 240) >>> 4) & 15];
            i = i3 + 1;
            cArr2[i3] = cArr[b & 15];
        }
        return new String(cArr2);
    }

    public static String urlDecode(String ue) {
        if (StringUtils.isEmpty(ue)) {
            return "";
        }
        try {
            // A plus sign decodes to a space; a malformed percent sequence throws, is logged and
            // gives "".
            return URLDecoder.decode(ue, "UTF-8");
        } catch (Exception e) {
            Logger.error("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    public static String urlEncode(String src) {
        if (StringUtils.isEmpty(src)) {
            return "";
        }
        try {
            return URLEncoder.encode(src, "UTF-8");
        } catch (Exception e) {
            Logger.error("ssp_sdk", "URLEncode: ", e);
            return "";
        }
    }

    public static String getCurrentTime() {
        try {
            // A new formatter per call avoids sharing one SimpleDateFormat between threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        } catch (Exception e) {
            Logger.error("ssp_sdk", "getCurrentTime(): ", e);
            return "";
        }
    }

    // XORs the text with the last i bytes of the key, then Base64-encodes it.
    public static String xorEncrypt(int i, String str, String str2) {
        try {
            byte[] bytes = str.getBytes();
            byte[] bytes2 = str2.getBytes();
            // Only the key's last i bytes are used, cycling: a 10-byte key with i = 4 uses bytes 6
            // to 9. With i of 0 or an empty key, any non-empty text divides by zero, which is
            // caught and gives "".
            int min = Math.min(i, bytes2.length);
            int length = bytes2.length - min;
            int i2 = 0;
            while (true) {
                if (i2 < bytes.length) {
                    bytes[i2] = (byte) (bytes2[(i2 % min) + length] ^ bytes[i2]);
                    i2++;
                } else {
                    return Base64.encodeToString(bytes, 2);
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * Adds pv=0.2 only to .mp4 URLs when z is false and it is not there yet: "a.mp4" becomes
     * "a.mp4?pv=0.2", and "a.mp4?x=1" becomes "a.mp4?x=1&pv=0.2".
     */
    public static String appendPvParam(String url, boolean z) {
        if (!z && url.contains(".mp4") && !url.contains("pv=0.2")) {
            if (url.contains("?")) {
                return url.concat("&pv=0.2");
            }
            return url.concat("?pv=0.2");
        }
        return url;
    }

    // Random sampling by a percentage; 100 always passes, 0 never does.
    public static boolean isWithinPercent(int i) {
        // Otherwise it passes when a draw from 0 to 99 is at most i, so 30 passes on 31 of 100
        // draws; negatives never pass and values over 100 always do.
        return i == 100 || !(i == 0 || new SecureRandom().nextInt(100) > i);
    }

    public static int toInt(Object data, int i) {
        if (data != null) {
            try {
                // Other types are parsed from their text: "42" and 42L give 42, while 3.5 fails
                // and returns the default.
                if (!(data instanceof Integer)) {
                    return Integer.parseInt(String.valueOf(data));
                }
                return ((Integer) data).intValue();
            } catch (Exception unused) {
                return i;
            }
        }
        return i;
    }

    public static long toLong(Object data, long j) {
        if (data != null) {
            try {
                // An Integer 5 is read through its text as 5L; "1e3" or an out-of-range value
                // falls back to j.
                if (!(data instanceof Long)) {
                    return Long.parseLong(String.valueOf(data));
                }
                return ((Long) data).longValue();
            } catch (Exception unused) {
                return j;
            }
        }
        return j;
    }

    public static HashMap jsonToMap(JSONObject jSONObject) {
        HashMap hashMap = new HashMap();
        if (jSONObject != null) {
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String valueOf = String.valueOf(keys.next());
                Object opt = jSONObject.opt(valueOf);
                // JSON nulls arrive as JSONObject.NULL and are kept; this check skips only absent
                // values.
                if (opt != null) {
                    hashMap.put(valueOf, opt);
                }
            }
        }
        return hashMap;
    }

    public static void writeJsonValue(JSONStringer jSONStringer, String str, Object obj) {
        try {
            if (obj != null) {
                // A null value writes neither key nor value; the stringer must already be inside
                // an object, and a JSONException is printed and swallowed.
                jSONStringer.key(str).value(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty array gives null, not an empty int array; entries that are not numbers
     * become 0.
     */
    public static int[] jsonToIntArray(JSONArray jSONArray) {
        if (jSONArray == null) {
            return null;
        }
        int length = jSONArray.length();
        if (length <= 0) {
            return null;
        }
        int[] iArr = new int[length];
        for (int i = 0; i < length; i++) {
            iArr[i] = jSONArray.optInt(i);
        }
        return iArr;
    }

    /**
     * str separates pairs and str2 joins key and value; null or empty values are skipped and z
     * encodes values only. With "&" and "=", {a=1, b=""} gives "a=1". Keys must be Strings.
     */
    public static String mapToQuery(Map map, String str, String str2, boolean z) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                String valueOf = String.valueOf(value);
                if (!StringUtils.isEmpty(valueOf)) {
                    if (z) {
                        valueOf = urlEncode(valueOf);
                    }
                    if (sb.length() > 0) {
                        sb.append(str);
                    }
                    sb.append((String) entry.getKey()).append(str2).append(valueOf);
                }
            }
        }
        return sb.toString();
    }

    // Base64-decodes the text, then XORs it with the last i bytes of the key.
    public static String xorDecrypt(int i, String str, String str2) {
        int i2 = 0;
        try {
            // Invalid Base64 throws, is caught and gives ""; the decoded bytes become text with
            // the platform default charset.
            byte[] decode = Base64.decode(str, 2);
            byte[] bytes = str2.getBytes();
            int min = Math.min(i, bytes.length);
            int length = bytes.length - min;
            while (true) {
                if (i2 < decode.length) {
                    decode[i2] = (byte) (decode[i2] ^ bytes[(i2 % min) + length]);
                    i2++;
                } else {
                    return new String(decode);
                }
            }
        } catch (Exception e) {
            Logger.error("ssp_utils", "encrypt: ", e);
            return "";
        }
    }

    /**
     * Returns screen pixels as left_top_right_bottom: a 100 by 50 view at (10, 20) gives
     * "10_20_110_70".
     */
    public static String getViewRect(View view) {
        if (view == null) {
            return "";
        }
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        int i = iArr[0];
        int i2 = iArr[1];
        Rect rect = new Rect(i, i2, view.getWidth() + i, view.getHeight() + i2);
        return rect.left + "_" + rect.top + "_" + rect.right + "_" + rect.bottom;
    }

    /**
     * The click area defaults to GRAPHIC; view position and dp size are added only with a view,
     * touch points only when both pressX and releaseX are non-negative, and the download state
     * only when non-zero. Click position and value are always put, even if null.
     */
    public static HashMap buildReportParams(ClickBean clickBean, View view) {
        HashMap hashMap = new HashMap();
        ReportKeys reportKeys = ReportKeys.KEY_CLICK_AREA;
        ClickType clickAreaType = clickBean.clickArea;
        if (clickAreaType == null) {
            clickAreaType = ClickType.GRAPHIC;
        }
        hashMap.put(reportKeys, clickAreaType);
        if (view != null) {
            hashMap.put(ReportKeys.KEY_VIEW_COORDINATE, getViewRect(view));
            hashMap.put(ReportKeys.KEY_CONTAINER_WIDTH, DisplayUtils.pxToDp(SdkContext.appContext, view.getWidth()));
            hashMap.put(ReportKeys.KEY_CONTAINER_HEIGHT, DisplayUtils.pxToDp(SdkContext.appContext, view.getHeight()));
        }
        float f = clickBean.pressX;
        if (f >= 0.0f && clickBean.releaseX >= 0.0f) {
            hashMap.put(ReportKeys.KEY_TOUCH_START_X, DisplayUtils.pxToDp(SdkContext.appContext, f));
            hashMap.put(ReportKeys.KEY_TOUCH_START_Y, DisplayUtils.pxToDp(SdkContext.appContext, clickBean.pressY));
            hashMap.put(ReportKeys.KEY_TOUCH_END_X, DisplayUtils.pxToDp(SdkContext.appContext, clickBean.releaseX));
            hashMap.put(ReportKeys.KEY_TOUCH_END_Y, DisplayUtils.pxToDp(SdkContext.appContext, clickBean.releaseY));
        }
        int i = clickBean.downState;
        if (i != 0) {
            hashMap.put(ReportKeys.KEY_AD_DOWNLOAD_STATE, i);
        }
        hashMap.put(ReportKeys.KEY_CLICK_COORDINATE, clickBean.clickPosition);
        hashMap.put(ReportKeys.KEY_CLICK_VIEW_COORDINATE, clickBean.clickValue);
        clickBean.toString();
        return hashMap;
    }

    public static String buildErrorMessage(String str, int i, int i2) {
        // Encoding turns ';' and ':' in the message into %3B and %3A, keeping the separators
        // unambiguous: ("time out", 3, 400) gives "adnType:3;errCode:400;errMsg:time+out".
        return "adnType:" + i + ";errCode:" + i2 + ";errMsg:" + urlEncode(str);
    }

    public static String formatCount(int i) {
        // Counts under 10000, negatives included, print plainly; 12345 gives "1.2万", 150000000
        // gives "1.5亿", and 99999999 rounds up to "10000.0万".
        if (i < 10000) {
            return String.valueOf(i);
        }
        if (i < 100000000) {
            return String.format(Locale.CHINA, "%.1f万", Double.valueOf(i / 10000.0d));
        }
        return String.format(Locale.CHINA, "%.1f亿", Double.valueOf(i / 1.0E8d));
    }

    // Whether (f, f2) lies in the centered area covering f3 percent of the view's size.
    public static boolean isPointInCenter(View view, float f, float f2, float f3) {
        // Coordinates are relative to the view and the percentage is clamped to 0..100: a 200 by
        // 100 view with f3 = 50 accepts x from 50 to 150 and y from 25 to 75.
        float max = Math.max(0.0f, Math.min(f3, 100.0f)) / 100.0f;
        float width = view.getWidth();
        float height = view.getHeight();
        float f4 = width / 2.0f;
        float f5 = height / 2.0f;
        float f6 = (width * max) / 2.0f;
        float f7 = (height * max) / 2.0f;
        return f >= f4 - f6 && f <= f4 + f6 && f2 >= f5 - f7 && f2 <= f5 + f7;
    }
}
