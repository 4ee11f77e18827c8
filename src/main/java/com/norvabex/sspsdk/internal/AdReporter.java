package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyFullScreenAd;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数聚归因汇报
 */
public abstract class AdReporter {

    /**
     * Maps dataJson keys to their short URL parameter names. Only keys listed here are copied into
     * the report URL.
     */
    public static final Map paramNameMap;
    /**
     * Maps adnType to the ds parameter. An adnType not listed here is appended as the text "null".
     */
    public static final Map adnDspCodes;

    static {
        Map map = new HashMap();
        map.put("price", "sp");

        map.put("adnCodeId", "dspz");
        map.put("cardIndex", "cdi");
        map.put("creativeType", "fe_ardt");
        map.put("industry", "fe_aiid");
        map.put("apkName", "pkg");
        map.put("appName", "app");
        map.put("source", "dsps");
        map.put("title", "crt");
        map.put("uuid", "c");
        map.put("entryId", "fe_entry");
        paramNameMap = Collections.unmodifiableMap(map);

        Map codes = new HashMap();
        codes.put(10, "71000293");
        codes.put(8, "71000247");
        codes.put(7, "71000248");
        codes.put(5, "71000253");
        codes.put(9, "71000292");
        codes.put(4, "71000240");
        adnDspCodes = Collections.unmodifiableMap(codes);
    }

    /**
     * For reportType 0, a loss notice with price and adnType is sent before the URL report. If
     * engineParams fails to parse, both steps are skipped; errors while building or sending the
     * URL are only logged.
     */
    public static void report(int reportType, IQyFullScreenAd notifier, String engineParams) {
            try {
                JSONObject dataJson = new JSONObject(engineParams);

                if (reportType == 0) { // 竞价失败的单独竞价汇报上报
                    Map<String, String> lossReason = new HashMap<>();
                    lossReason.put("price", dataJson.optString("price"));
                    lossReason.put("adnId", dataJson.optString("adnType"));
                    notifier.loss(lossReason);
                }

                // getAdExtra() must not return null. Its "tunnel" value holds the JSON URL rules,
                // which may be absent or invalid.
                Map extra = notifier.getAdExtra();
                String tunnel = (String) extra.get("tunnel");
                String requestUrl;
                try {
                    requestUrl = buildReportUrl(tunnel, dataJson, reportType);
                    NetRequestParams requestParams = new NetRequestParams();
                    if (requestUrl != null) {
                        requestParams.url = requestUrl;
                    }
                    HttpRequest request = new HttpRequest(requestParams);
                    RequestExecutor executor = RequestExecutor.getInstance();
                    // The request runs on the worker executor, so report() returns without waiting
                    // for it.
                    TaskExecutors.executor.execute(new ResultDispatchTask(executor, request));
                } catch (Exception e) {
                    Logger.error("ssp_adn", "report", e);
                }
            } catch (Exception e) {
                Logger.error("ssp_adn", "report error", e);
            }
    }

    /**
     * 生成汇报地址
     *
     * @param urlRules 汇报URL模板
     * @param dataJson 数聚标签内容
     * @param reportType 汇报类型
     * @return 汇报URL
     */
    public static String buildReportUrl(String urlRules, JSONObject dataJson, int reportType) {
        JSONObject urlRulesJson = null;
        try {
            // Null or invalid rules leave urlRulesJson null, so only the prefix fallback and the
            // dataJson params are used.
            urlRulesJson = new JSONObject(urlRules);
        } catch (Exception e) {
            // do nothing.
        }

        String urlPrefix = urlRulesJson == null ? null : urlRulesJson.optString("url");
        // The prefix comes from the rules' "url" field, then from GlobalConfig.reportUrl, then
        // from a built-in default that is also stored into GlobalConfig.
        if (TextUtils.isEmpty(urlPrefix)) {
            if (!StringUtils.isEmpty(GlobalConfig.reportUrl)) {
                urlPrefix = GlobalConfig.reportUrl;
            } else {
                urlPrefix = "https://report.example/etx";
                GlobalConfig.reportUrl = "https://report.example/etx";
            }
        }
        // A prefix without "?" gets one, so "a=" can follow it directly.
        if (!urlPrefix.contains("?")) {
            /* url中应该是包含"?"的 */
            urlPrefix += "?";
        }

        StringBuilder urlBuilder = new StringBuilder(urlPrefix);

        // The fixed parameters always come first: a=reportType, ds from adnDspCodes, b=current
        // Unix time in seconds and dspt=2. For example, 1700000000123 ms gives b=1700000000.
        urlBuilder.append("a=").append(reportType)
                .append("&ds=").append(adnDspCodes.get(dataJson.optInt("adnType")))
                .append("&b=").append(System.currentTimeMillis() / 1000)
                .append("&dspt=2");

        if (urlRulesJson != null) {
            JSONObject trpItemJson = urlRulesJson.optJSONObject("trp");
            if (trpItemJson != null) {
                Iterator<String> iterator = trpItemJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = trpItemJson.optString(key);
                    // trp pairs are appended without encoding, so their values must already be
                    // URL-safe. Pairs with an empty key or value are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) { // 无需进行相应的编码
                        urlBuilder.append("&").append(key).append('=').append(value);
                    }
                }
            }
        }

        Iterator<String> iterator = dataJson.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (paramNameMap.containsKey(key)) {
                // dataJson values are URL-encoded and dropped when the result is empty. They come
                // after trp, so a name present in both appears twice.
                String value = ViewUtils.urlEncode(dataJson.optString(key));
                if (!TextUtils.isEmpty(value)) {
                    urlBuilder.append('&').append(paramNameMap.get(key)).append('=').append(value);
                }
            }
        }

        return urlBuilder.toString();
    }
}
