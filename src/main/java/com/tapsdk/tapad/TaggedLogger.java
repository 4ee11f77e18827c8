package com.tapsdk.tapad;

import com.tapsdk.tapad.protobuf.GeneratedMessageLite;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The AD_TAP API client: POSTs a protobuf message to a path of the base URL and parses the answer
 * as the type of the given default instance. A non-2xx answer throws HttpStatusException.
 */
public final class TaggedLogger {
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public final String tag;

    public TaggedLogger(String tag) {
        this.tag = tag;
    }

    @SuppressWarnings("unchecked")
    public <T> T request(String path, HashMap<String, String> headers, HashMap<String, String> params,
            GeneratedMessageLite message, T defaultInstance) throws IOException {
        HttpUrl base = HttpUrl.parse(ApiUrlConfig.buildUrl(TaggedLoggerProvider.baseUrl, path));
        if (base == null) {
            throw new IOException("bad url for " + path);
        }
        HttpUrl.Builder url = base.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build())
                .post(RequestBody.create(PROTOBUF, message.toByteArray()));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            ResponseBody body = response.body();
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            try {
                return (T) defaultInstance.getClass().getMethod("parseFrom", byte[].class).invoke(null, (Object) bytes);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
    }
}
