/*
 * Fetches the ad app configuration. Constructing an instance builds a GET URL from the stored base
 * URL plus device and SDK parameters, then queues the request on a background executor with
 * ConfigResponseHandler as its callback. parseSchemes separately rebuilds the shared
 * DispatcherRegistry list from a JSON array of app entries and stores that array in preferences.
 */
package com.norvabex.sspsdk.internal;

import android.os.Build;
import android.text.TextUtils;

import com.norvabex.sspsdk.QyCustomMade;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告相关配置拉取。
 */
public final class AdConfigLoader {

    private static final String APP_URL_DEFAULT = "https://resource.ads.example/app?";

    public static volatile AdConfigLoader instance;

    public NetworkConfig requestManager;

    public AdConfigLoader() {
        // The handler receives this loader and is set as the request callback below.
        final ConfigResponseHandler respHandler = new ConfigResponseHandler(this);
        NetRequestParams params = new NetRequestParams();
        String url = "";
        try {
            // The base URL is resolved only while AppListUtils.cachedTag is null: it is the stored
            // "mu" value, or the built-in default when that value is empty.
            if (AppListUtils.cachedTag == null) {
                PreferencesHelper mgr = PreferencesHelper.getInstance(SdkContext.appContext);
                AppListUtils.cachedTag = mgr.getDevString("mu");
                if (TextUtils.isEmpty(AppListUtils.cachedTag)) {
                    AppListUtils.cachedTag = APP_URL_DEFAULT;
                }
            }
            String baseUrl = AppListUtils.cachedTag;

            StringBuilder locSb = new StringBuilder(baseUrl);
            // Parameters are appended directly, so the base URL must already end in ? or &, as the
            // default does.
            locSb.append("m=").append(ViewUtils.urlEncode(Build.MODEL))
                    .append("&cpmf=").append(ViewUtils.urlEncode(Build.MANUFACTURER.toLowerCase()))
                    .append("&os=").append(ViewUtils.urlEncode(Build.VERSION.RELEASE))
                    .append("&brd=").append(ViewUtils.urlEncode(Build.BRAND.toLowerCase()))
                    .append("&a=").append(DeviceInfo.instance.getQyid())
                    .append("&oaid=");

            QyCustomMade customMade = SdkConfig.customMade;
            String oaid = customMade == null ? null : customMade.getOaid();
            // StringBuilder appends the text null when there is no custom-made config or it
            // returns no OAID.
            locSb.append(oaid)
                    .append("&d=").append(SdkConfig.appKey)
                    .append("&i=gphone")
                    .append("&r=2.3.102");
            // ql=1 is added only when SdkConfig.hasQcPrefix() is false.
            if (!SdkConfig.hasQcPrefix()) {
                locSb.append("&ql=").append(1);
            }
            url = locSb.toString();
        } catch (Exception e) {
            // ignore
            e.getMessage();
            // On any failure while building the query, the request falls back to the bare base
            // URL, resolved the same way.
            if (AppListUtils.cachedTag == null) {
                PreferencesHelper mgr = PreferencesHelper.getInstance(SdkContext.appContext);
                AppListUtils.cachedTag = mgr.getDevString("mu");
                if (TextUtils.isEmpty(AppListUtils.cachedTag)) {
                    AppListUtils.cachedTag = APP_URL_DEFAULT;
                }
            }
            url = AppListUtils.cachedTag;
        }

        if (url != null) {
            params.url = url;
        }
        params.method = "GET";
        params.callback = respHandler;
        // Three timeout values, handed to HttpRequest as given.
        params.timeouts = new int[]{5000, 10000, 20000};

        HttpRequest request = new HttpRequest(params);
        RequestExecutor executor = RequestExecutor.getInstance();
        // The request runs on the shared executor, and the constructor returns without waiting for
        // it.
        TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
    }

    /**
     * 解析应用协议配置，重建分发器列表并保存原始数据
     */
    public static void parseSchemes(JSONArray appArray) {
        // Null or empty input returns before clearing, so the current dispatchers and the stored
        // copy are kept.
        if (appArray == null || appArray.length() == 0) {
            return;
        }

        //先清空
        DispatcherRegistry.dispatchers.clear();
        // Null items are skipped; each remaining item becomes one dispatcher.
        for (int i = 0; i < appArray.length(); i++) {
            JSONObject appJson = appArray.optJSONObject(i);
            if (appJson == null) {
                continue;
            }
            // 解析pids
            ArrayList pidList = new ArrayList<>();
            JSONArray pidJson = appJson.optJSONArray("pids");
            // A missing or empty pids array gives the module no pids.
            if (pidJson != null && pidJson.length() > 0) {
                for (int j = 0; j < pidJson.length(); j++) {
                    String pid = pidJson.optString(j);
                    pidList.add(pid);
                }
            }

            SchemeModule appModule = new SchemeModule();
            appModule.pids.addAll(pidList);
            appModule.packageName = appJson.optString("pkName");
            appModule.scheme = appJson.optString("scheme");
            appModule.regId = appJson.optString("regId");
            appModule.regSubId = appJson.optString("regSubId");

            // 新增的SchemeDispatcher添加到头部实现倒序
            SchemeDispatcher dispatcher;
            // Three known package names get their own dispatcher subclass. Any other name,
            // including the empty name optString gives when pkName is missing, uses the base
            // SchemeDispatcher.
            switch (appModule.packageName) {
                case "tv.pps.mobile":
                    dispatcher = new TvAdConfig(appModule);
                    break;
                case "com.qiyi.video.lite":
                    dispatcher = new LiteSdkConfig(appModule);
                    break;
                case "com.qiyi.video":
                    dispatcher = new VideoAppDispatcher(appModule);
                    break;
                default:
                    dispatcher = new SchemeDispatcher(appModule);
            }

            // Inserting at index 0 reverses the array order: items A, B, C end up as C, B, A.
            DispatcherRegistry.dispatchers.add(0, dispatcher);
        }

        PreferencesHelper mgr = PreferencesHelper.getInstance(SdkContext.appContext);
        // The whole input array, including any skipped items, is saved as a string under
        // onlinemoviead_sch.
        mgr.putSpString("iad_dev", "onlinemoviead_sch", appArray.toString());
    }
}
