/*
 * Sends one HTTP request per call to request and returns the body of a 2xx response, or an empty
 * string otherwise; lastResponseCode records the outcome. The URL first goes through
 * ViewUtils.toHttps. Caller headers are set before the fixed ones, and a POST body is written
 * before the status is read. readResponseBody decodes gzip when the server reports it and reads
 * the text as UTF-8.
 */
package com.norvabex.sspsdk.internal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

/**
 * 向AD服务器发送URL请求.
 */
public final class HttpClient {
    /**
     * Holds the HTTP status when one was received, else a negative code: -5 for a URL, open or I/O
     * error, -1 for a null connection, -2 for unsupported encoding, -3 for a protocol error, -6
     * for SSL, -4 for timeout and -7 for any other exception.
     */
    public int lastResponseCode = -1;

    public static String readResponseBody(HttpURLConnection connection) throws IOException {
        String contentEncoding = connection.getContentEncoding();
        try (InputStream connectionInputStream = connection.getInputStream()) {
            // Only an exact, case-sensitive "gzip" Content-Encoding value triggers decompression.
            try (InputStream inputStream = "gzip".equals(contentEncoding) ? new GZIPInputStream(connectionInputStream) : connectionInputStream;
                 BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                StringBuilder content = new StringBuilder();
                char[] tempArray = new char[2048];
                int numCharsRead;
                while ((numCharsRead = reader.read(tempArray)) != -1) {
                    content.append(tempArray, 0, numCharsRead);
                }
                return content.toString();
            }
        }
    }

    /**
     * 请求url，此方法将发出请求，然后等待响应。
     *
     * @return http response body, or an empty string on failure
     */
    public final String request(HttpRequest httpRequest, int timeoutValue) {
        String responseResult = "";
        HttpURLConnection connection;
        try {
            URL url = new URL(ViewUtils.toHttps(httpRequest.url));
            connection = (HttpURLConnection) url.openConnection();
        } catch (Exception e) {
            lastResponseCode = -5;
            return responseResult;
        }

        if (connection == null) {
            lastResponseCode = -1;
            return responseResult;
        }

        // One value serves as both the connect and read timeout, in milliseconds; 0 means no limit
        // for HttpURLConnection.
        connection.setConnectTimeout(timeoutValue);
        connection.setReadTimeout(timeoutValue);

        Map<String, String> requestHeaders = httpRequest.headers;
        if (requestHeaders != null && !requestHeaders.isEmpty()) {
            for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) httpRequest.headers.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        byte[] postData = httpRequest.body;
        if ("POST".equals(httpRequest.method)) {
            connection.setDoOutput(true);
            // A null body is declared as length 0.
            connection.setRequestProperty("Content-Length", String.valueOf(postData != null ? postData.length : 0));
            connection.setRequestProperty("Content-Type", httpRequest.contentType);
        }

        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        // setRequestProperty replaces earlier values, so these fixed headers override any caller
        // header with the same name.
        connection.setRequestProperty("Accept-Encoding", "gzip");
        connection.setRequestProperty("User-Agent", DeviceInfo.instance.getUserAgent());
        connection.setRequestProperty("accept", "*/*");
        connection.setRequestProperty("connection", "Keep-Alive");

        try {
            connection.setRequestMethod(httpRequest.method);
            if (postData != null && postData.length > 0 && "POST".equals(httpRequest.method)) {
                try (OutputStream outputStream = connection.getOutputStream()) {
                    outputStream.write(postData);
                    outputStream.flush();
                }
            }
            int responseCode = connection.getResponseCode();
            lastResponseCode = responseCode;
            // Only statuses 200 to 299 return a body; any other status returns the empty string
            // but stays in lastResponseCode.
            if (responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                return readResponseBody(connection);
            }
        } catch (UnsupportedEncodingException ex) {
            // These IOException subclasses must be caught before IOException itself, or their
            // specific codes would never be set.
            lastResponseCode = -2;
        } catch (ProtocolException ex) {
            lastResponseCode = -3;
        } catch (SSLException ex) {
            lastResponseCode = -6;
        } catch (SocketTimeoutException ex) {
            lastResponseCode = -4;
        } catch (IOException ex) {
            lastResponseCode = -5;
        } catch (Exception ex) {
            lastResponseCode = -7;
        }
        return responseResult;
    }
}
