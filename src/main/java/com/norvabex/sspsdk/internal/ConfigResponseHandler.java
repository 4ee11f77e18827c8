/*
 * Handles the outcome of the SDK's remote configuration request. On success, the JSON body's "msg"
 * object becomes a new NetworkConfig on the shared AdConfigLoader, and the method persists changed
 * URL and tag values and saves a device map to preferences. Both the success path and the failure
 * path then run the same tail: they hand the loader's config once to ConfigDispatcher, create the
 * DownloadTaskManager singleton and run the simulator check. A compareAndSet on
 * ConfigDispatcher.dispatched ensures that only the first of these calls in the process posts the
 * config, whatever the thread.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public final class ConfigResponseHandler implements RetryPolicy {
    /**
     * Loader whose requestManager field is replaced on success and is read by both handlers when
     * they dispatch.
     */
    public final AdConfigLoader holder;

    public ConfigResponseHandler(AdConfigLoader configLoader) {
        holder = configLoader;
    }

    /**
     * Called without a response body, so it dispatches whatever NetworkConfig the loader already
     * holds.
     */
    @Override
    public final void handle(Span span) {
        ConfigDispatcher qcSdkCore = ConfigDispatcher.getInstance();
        NetworkConfig networkConfig = holder.requestManager;
        // compareAndSet lets only one caller flip the flag from false to true, so message 1 is
        // sent once even if both handlers run. The dispatch is skipped entirely when
        // SdkConfig.hasQcPrefix() is true.
        if (!SdkConfig.hasQcPrefix() && qcSdkCore.dispatched.compareAndSet(false, true)) {
            qcSdkCore.config = networkConfig;
            qcSdkCore.handler.sendEmptyMessage(1);
        }

        // Called only to force the singleton to be created; the returned instance is discarded.
        DownloadTaskManager.getInstance();

        SimulatorDetector.getInstance().checkSimulator();
    }

    /**
     * Parses the response body, then runs the same dispatch tail as the body-less handler. The
     * tail runs even when parsing fails.
     */
    @Override
    public final void handle(String s, Span span) {
        AdConfigLoader holder0 = holder;
        try {
            // If the body is not JSON or has no "msg" object, this throws before requestManager is
            // touched, so the dispatch below posts the loader's previous config.
            JSONObject jobj = new JSONObject(s).getJSONObject("msg");
            // A fresh config replaces the old one before any field is read. If a later line
            // throws, the loader keeps this partly filled object, and that object is what gets
            // dispatched.
            holder0.requestManager = new NetworkConfig();
            holder0.requestManager.retryCount = jobj.optInt("");
            holder0.requestManager.lastTime = jobj.optLong("");
            holder0.requestManager.interval = jobj.optLong("");
            // enabled is true only for the value 1; an absent field gives 0, so false. An absent
            // timeout falls back to 15000.
            holder0.requestManager.enabled  = jobj.optInt("", 0) == 1;
            holder0.requestManager.timeout  = jobj.optInt("", 15000);
            // The URL string passes through ViewUtils.xorDecrypt with 32 before it is stored.
            holder0.requestManager.url      = ViewUtils.xorDecrypt(32, jobj.optString(""), "");

            AdConfigLoader.parseSchemes(jobj.optJSONArray(""));

            // Persist values that changed since the last response
            String basicUrl = jobj.optString("");
            // Preferences are written only for a non-empty value that differs from the in-memory
            // copy, so a repeated response causes no disk write.
            if (!TextUtils.isEmpty(basicUrl) && !basicUrl.equals(AppListUtils.baseUrl)) {
                AppListUtils.baseUrl = basicUrl;
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("",
                        "", basicUrl);
            }
            String cachedTag = jobj.optString("");
            if (!TextUtils.isEmpty(cachedTag) && !cachedTag.equals(AppListUtils.cachedTag)) {
                AppListUtils.cachedTag = cachedTag;
                PreferencesHelper.getInstance(SdkContext.appContext).putSpString("",
                        "", cachedTag);
            }

            // The map is handed whole to saveDevMap, so every entry is persisted in one call.
            HashMap<String, String> map = new HashMap<>(5);
            map.put("", jobj.optString("", null));
            map.put("ql_misc", jobj.optString("ql_misc", null));
            map.put("", jobj.optString("simd"));
            map.put("",jobj.optString("", "0"));
            // The default is 30 days in milliseconds: 30*24*60*60*1000L = 2,592,000,000. The final
            // long factor promotes the product, so it does not overflow int. The value is stored
            // as its decimal string.
            String simetStr = jobj.optLong("simet", 30 * 24 * 60 * 60 * 1000L) + "";
            map.put("simet", simetStr);
            PreferencesHelper.getInstance(SdkContext.appContext).saveDevMap(map);
        } catch (Exception ignored) {
        }

        ConfigDispatcher qcSdkCore = ConfigDispatcher.getInstance();
        NetworkConfig networkConfig = holder.requestManager;
        if (!SdkConfig.hasQcPrefix() && qcSdkCore.dispatched.compareAndSet(false, true)) {
            qcSdkCore.config = networkConfig;
            qcSdkCore.handler.sendEmptyMessage(1);
        }

        DownloadTaskManager.getInstance();

        SimulatorDetector.getInstance().checkSimulator();
    }
}
