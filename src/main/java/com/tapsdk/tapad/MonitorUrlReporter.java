package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fires an ad's third-party monitor URLs (GET, result ignored apart from a log line), with its
 * macros such as __REMINDER_ACTIVATION_ACTION__ filled in.
 */
public final class MonitorUrlReporter {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void reportWithMacros(List<String> urls, Map<String, String> macros) {
        report(urls, macros, null);
    }

    /**
     * headers, when given, holds one header map per URL at the same index.
     */
    public static void report(List<String> urls, Map<String, String> macros, List<Map<String, String>> headers) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                continue;
            }
            if (macros != null) {
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    url = url.replace(macro.getKey(), String.valueOf(macro.getValue()));
                }
            }
            Request.Builder request = new Request.Builder().url(url);
            if (headers != null && i < headers.size() && headers.get(i) != null) {
                for (Map.Entry<String, String> header : headers.get(i).entrySet()) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            CLIENT.newCall(request.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    TapADLogger.e("monitor url failed: " + call.request().url(), e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        }
    }
}
