/*
 * Opens GET connections with fixed Accept, User-Agent and Keep-Alive headers plus any caller
 * headers. It handles 3xx responses by calling itself on the Location target.
 */
package com.norvabex.sspsdk.internal;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * HTTP/HTTPS 连接工具类，提供 URL 到 HttpURLConnection 的创建与配置。
 */
public abstract class HttpConnector {

    /**
     * 构建并配置一个 GET 方式的 HttpURLConnection，支持自定义请求头，3xx 响应时手动跟随重定向。
     * 出错时返回已创建的连接，可能为 null。
     *
     * @param timeout 连接超时时间（毫秒），不小于300
     * @param urlStr  目标 URL 字符串
     * @param headers 自定义请求头，header为空则不添加
     */
    public static HttpURLConnection openConnection(int timeout, String urlStr, HashMap headers) {
        HttpURLConnection connection = null;
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        // The URL is passed through ViewUtils.toHttps before it is opened.
        String targetUrl = ViewUtils.toHttps(urlStr);
        // Example: a timeout of 100 becomes 300. Only the connect timeout is set.
        int connectTimeout = Math.max(timeout, 300);
        try {
            URL url = new URL(targetUrl);
            // The scheme and authority are prefixed to a Location that starts with /, so a
            // relative redirect resolves against the current host.
            String origin = url.getProtocol() + "://" + url.getAuthority();
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Accept", "*/*");
            connection.setRequestProperty("User-Agent", DeviceInfo.instance.getUserAgent());
            connection.setRequestProperty("Connection", "Keep-Alive");
            // Automatic redirects are off so that each hop goes through this method again, keeping
            // the caller's headers and the User-Agent.
            connection.setInstanceFollowRedirects(false);

            if (headers != null && !headers.isEmpty()) {
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                Iterator<Map.Entry<String, String>> headerIter = entries.iterator();
                while (headerIter.hasNext()) {
                    Map.Entry<String, String> mapElement = headerIter.next();
                    String headerKey = mapElement.getKey();
                    String headerVal = mapElement.getValue();
                    connection.setRequestProperty(headerKey, headerVal);
                }
            }

            connection.connect();
            int responseCode = connection.getResponseCode();
            if (responseCode >= 200 && responseCode < 300) {
                return connection;
            } else if (responseCode >= 300 && responseCode < 400) {
                String location = connection.getHeaderField("Location");
                if (location.startsWith("/")) {
                    location = origin + location;
                }
                // Every redirect hop uses a 5000 ms connect timeout, whatever the original value
                // was.
                return openConnection(5000, location, headers);
            }
            // Other status codes also return the open connection, so callers must check the
            // response code themselves.
            return connection;
        } catch (Throwable ex) {
            Logger.error("ssp_HttpUtils", "getConnection: ", ex);
            // On any exception, the connection created so far is returned, or null if none was
            // opened.
            return connection;
        }
    }

}
