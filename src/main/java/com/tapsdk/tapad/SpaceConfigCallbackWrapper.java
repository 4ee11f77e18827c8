package com.tapsdk.tapad;

import com.tapsdk.tapad.group.entities.DirichletSdk;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the space-config answer: onSuccess with the response, onFail on an IO error, a non-2xx
 * status or a body that does not parse.
 */
public final class SpaceConfigCallbackWrapper implements Callback {
    public interface SpaceConfigCallback {
        void onSuccess(DirichletSdk.SpaceConfigResponse response);

        void onFail(Exception error);
    }

    private final SpaceConfigCallback callback;

    public SpaceConfigCallbackWrapper(SpaceConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFail(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        DirichletSdk.SpaceConfigResponse config;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("space config request failed: HTTP " + response.code());
            }
            config = DirichletSdk.SpaceConfigResponse.parseFrom(body.bytes());
        } catch (Exception e) {
            callback.onFail(e);
            return;
        }
        callback.onSuccess(config);
    }
}
