/*
 * Opens a partner app through a stored deep-link scheme. loadSchemeModule finds the scheme
 * settings for pkgName in a JSON array kept in preferences. openScheme puts tvId and playUrl into
 * a nested JSON payload, URL-encodes it into the scheme's pluginParams query and launches the
 * installed package. buildQueryParams and buildDynamicParams are overridable hooks that fill that
 * payload.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉端链路跳转
 */
public class SchemeDispatcher {

    public String pkgName;

    public final SchemeModule scheme;

    public SchemeDispatcher(SchemeModule schemeModule) {
        this.scheme = schemeModule;
    }

    public SchemeDispatcher() {
        this.scheme = loadSchemeModule();
    }

    /**
     * 读取本地存储的跳转配置
     */
    @SuppressWarnings("all")
    public SchemeModule loadSchemeModule() {
        // Returns null when no package name is set or nothing is stored. Otherwise the first array
        // entry whose pkName equals pkgName is used and any later duplicates are ignored.
        if (TextUtils.isEmpty(pkgName)) return null;
        String str = PreferencesHelper.getInstance(SdkContext.appContext).getDevString("onlinemoviead_sch");
        if (TextUtils.isEmpty(str)) return null;
        SchemeModule scheme = null;
        try {
            JSONArray array = new JSONArray(str);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        String pkgName = obj.optString("pkName");
                        if (!TextUtils.equals(this.pkgName, pkgName)) continue;
                        // A missing or empty "pids" array gives an empty id list, and missing
                        // string fields become empty strings through optString.
                        ArrayList pids = new ArrayList();
                        JSONArray data = obj.optJSONArray("pids");
                        if (data != null && data.length() > 0) {
                            for (int j = 0; j < data.length(); j++) {
                                pids.add(data.optString(j));
                            }
                        }
                        scheme = new SchemeModule();
                        scheme.pids.addAll(pids);
                        scheme.packageName = pkgName;
                        scheme.scheme = obj.optString("scheme");
                        scheme.regId = obj.optString("regId");
                        scheme.regSubId = obj.optString("regSubId");
                        return scheme;
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error this logs and returns scheme, which is still null unless the error
            // happened after the module was created.
            Logger.log("BaseDispatcher", "parse sp SchemeModule: ", e);
            return scheme;
        }

        return null;
    }

    /**
     * 基本链路跳转
     * @param context   上下文
     * @param tvId      tvid
     * @param playUrl   aid
     * @return boolean  是否跳转成功
     */
    public final boolean openScheme(Context context, String tvId, String playUrl) {
        // Returns false at once when no module is loaded, when tvId is empty, or when the target
        // package is not installed.
        if (scheme == null || TextUtils.isEmpty(tvId) || !IntentUtils.isPackageInstalled(scheme.packageName)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_id", scheme.regId)
                    .put("biz_plugin", "")
                    .put("biz_params", new JSONObject()
                            .put("biz_sub_id", scheme.regSubId)
                            .put("biz_params", buildQueryParams(tvId, playUrl))
                            .put("biz_dynamic_params", buildDynamicParams(tvId, playUrl))
                            .put("biz_extend_params", "to=3")
                            .put("biz_statistics", ""));
            StringBuilder builder = new StringBuilder(scheme.scheme);
            // Example: tvId "123" and playUrl "456" put biz_params "tvid=123&aid=456" into the
            // JSON, which is URL-encoded as a whole and appended as ?pluginParams= after the
            // scheme.
            builder.append("?pluginParams=").append(Uri.encode(jsonObject.toString()));
            return IntentUtils.openDeepLink(false, context, builder.toString(), scheme.packageName);
        } catch (JSONException e) {
            Logger.log("BaseDispatcher", "wrapperOpen(): ", e);
        }

        return false;
    }

    public String buildQueryParams(String tvId, String playUrl) {
        return "tvid=" + tvId + "&aid=" + playUrl;
    }

    /**
     * Empty by default; a subclass can override it to add dynamic parameters.
     */
    public String buildDynamicParams(String tvId, String playUrl) {
        return "";
    }
}
