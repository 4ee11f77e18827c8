package com.tapsdk.tapad;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/** Encrypts the body of a request marked "Content-Encoding: tap_cryptor". */
public final class RequestCryptorInterceptor implements Interceptor {
    private final MediaCryptor cryptor;

    public RequestCryptorInterceptor(MediaCryptor cryptor) {
        this.cryptor = cryptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        if (body == null || !"tap_cryptor".equals(request.header("Content-Encoding"))) {
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        byte[] encrypted;
        try {
            encrypted = cryptor.encrypt(buffer.readByteArray());
        } catch (Exception e) {
            throw new IOException("request encryption failed", e);
        }
        return chain.proceed(request.newBuilder().method(request.method(), RequestBody.create(body.contentType(), encrypted)).build());
    }
}
