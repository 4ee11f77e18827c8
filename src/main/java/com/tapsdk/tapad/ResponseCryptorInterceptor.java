package com.tapsdk.tapad;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Decrypts the body of a response marked "Content-Encoding: tap_cryptor". */
public final class ResponseCryptorInterceptor implements Interceptor {
    private final MediaCryptor cryptor;

    public ResponseCryptorInterceptor(MediaCryptor cryptor) {
        this.cryptor = cryptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null || !"tap_cryptor".equals(response.header("Content-Encoding"))) {
            return response;
        }
        byte[] plain;
        try {
            plain = cryptor.decrypt(body.bytes());
        } catch (Exception e) {
            throw new IOException("response decryption failed", e);
        }
        return response.newBuilder().removeHeader("Content-Encoding").body(ResponseBody.create(body.contentType(), plain)).build();
    }
}
