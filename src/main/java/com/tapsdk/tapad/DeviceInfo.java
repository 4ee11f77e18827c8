package com.tapsdk.tapad;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tapsdk.tapad.group.DirichletSdk;
import com.tapsdk.tapad.group.entities.DirichletSdk.AppObject;
import com.tapsdk.tapad.group.entities.DirichletSdk.DeviceObject;
import com.tapsdk.tapad.group.entities.DirichletSdk.MediaConfigRequest;
import com.tapsdk.tapad.group.entities.DirichletSdk.MediaConfigResponse;
import com.tapsdk.tapad.group.entities.DirichletSdk.SdkObject;
import com.tapsdk.tapad.group.entities.SdkCommon;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Request helper of the Dirichlet config API: builds the device, app and sdk parts and posts the
 * media-config request.
 */
public final class DeviceInfo {
    public static final String MEDIA_CONFIG_PATH = "/sdk-config/sdk_media_config";
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    public final DeviceProvider deviceProvider = new DeviceProvider();
    public final AppProvider appProvider = new AppProvider();
    public final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public static SdkObject buildSdkObject() {
        SdkObject sdk = new SdkObject();
        sdk.version = DirichletSdk.getVersion();
        sdk.platform = "android";
        return sdk;
    }

    public static void addHeaders(String url, Request.Builder builder) {
        builder.header("Accept", "application/x-protobuf");
        builder.header("User-Agent", "DirichletSdk/" + DirichletSdk.getVersion() + " (Android " + Build.VERSION.RELEASE + ")");
    }

    /** Posts the media-config request and calls back with the parsed answer or the error. */
    public void fetchMediaConfig(long mediaId, final HttpCallbacks.ConfigCallback callback) {
        MediaConfigRequest request = new MediaConfigRequest();
        request.mediaId = mediaId;
        request.device = deviceProvider.buildDeviceObject();
        request.app = appProvider.buildAppObject();
        request.sdk = buildSdkObject();
        request.adnDevice = deviceProvider.buildAdnDevice();
        String url = HttpClientHelper.appendQueryParams(ApiUrlConfig.buildUrl(ApiUrlConfig.baseUrl, MEDIA_CONFIG_PATH), new HashMap<>());
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(PROTOBUF, request.toByteArray()));
        addHeaders(url, builder);
        httpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.handleError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                MediaConfigResponse config;
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("media config request failed: HTTP " + response.code());
                    }
                    config = MediaConfigResponse.parseFrom(body.bytes());
                } catch (Exception e) {
                    callback.handleError(e);
                    return;
                }
                callback.handleMediaConfig(config);
            }
        });
    }

    public static final class DeviceProvider {
        public DeviceObject buildDeviceObject() {
            DeviceObject device = new DeviceObject();
            device.model = Build.MODEL == null ? "" : Build.MODEL;
            device.osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
            Context context = AppContextHolder.context;
            if (context != null) {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                device.screenWidth = metrics.widthPixels;
                device.screenHeight = metrics.heightPixels;
            }
            return device;
        }

        /** The id the server assigned before, or an empty one. */
        public SdkCommon.AdnDevice buildAdnDevice() {
            SdkCommon.AdnDevice device = new SdkCommon.AdnDevice();
            device.deviceId = DeviceIdProvider.getInstance().getDeviceId();
            return device;
        }
    }

    public static final class AppProvider {
        public AppObject buildAppObject() {
            AppObject app = new AppObject();
            app.packageName = Environment.getInstance().packageName;
            app.appVersion = Environment.getInstance().appVersion;
            Context context = AppContextHolder.context;
            if (app.packageName.isEmpty() && context != null) {
                app.packageName = context.getPackageName();
            }
            return app;
        }
    }
}
