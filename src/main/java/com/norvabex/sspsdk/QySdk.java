package com.norvabex.sspsdk;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.sspsdk.internal.ConfigDispatcher;
import com.norvabex.sspsdk.internal.SdkConfig;
import com.norvabex.sspsdk.internal.SdkContext;

/**
 * The SDK's entry: {@link #init} once with the media's app id, then {@link #getAdClient()}.
 */
public class QySdk {
    private static volatile QyClient client;

    public static void init(Context context, QySdkConfig config, InitCallBack callBack) {
        if (context == null || config == null || TextUtils.isEmpty(config.appId)) {
            callBack.fail(1, "context, config or app id is empty");
            return;
        }
        SdkConfig.appKey = config.appId;
        SdkConfig.appName = config.appName;
        SdkConfig.isDebugEnabled = config.debug;
        SdkConfig.customMade = config.customMade;
        SdkConfig.useHttps = config.forceRequestHttps;
        SdkContext.init(context, null);
        ConfigDispatcher.getInstance().handler.sendEmptyMessage(2);
        client = new QyClient();
        callBack.success();
    }

    /** Null until {@link #init} has succeeded. */
    public static QyClient getAdClient() {
        return client;
    }

    public interface InitCallBack {
        void success();

        void fail(int code, String msg);
    }
}
