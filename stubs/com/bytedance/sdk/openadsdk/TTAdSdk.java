// Stand-in of the CSJ ad network SDK (an outside ad service): init, start and the code ids it serves.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TTAdSdk {
    public static final int ERROR_NO_APP_ID = 4000;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * One code id that this stand-in serves: its ads carry this title and price, and its feed ads the
     * rest of its data (the code's entry in the stand-in server's data).
     */
    public static final class AdCode {
        public final String codeId;
        public final long price;
        public final String title;
        public final JSONObject data;

        AdCode(String codeId, long price, String title, JSONObject data) {
            this.codeId = codeId;
            this.price = price;
            this.title = title;
            this.data = data;
        }
    }

    static volatile TTAdConfig config;
    static volatile String data;
    static volatile boolean started;
    static final Map<String, AdCode> adCodes = new ConcurrentHashMap<>();
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig ttAdConfig) {
        config = ttAdConfig;
        data = ttAdConfig == null ? null : ttAdConfig.data;
        started = false;
    }

    /** Succeeds for the app id given to init; fails for an empty one, and loads then fail too. */
    public static void start(Callback callback) {
        TTAdConfig current = config;
        started = current != null && !TextUtils.isEmpty(current.appId);
        if (started) {
            callback.success();
        } else {
            callback.fail(ERROR_NO_APP_ID, "app id is empty");
        }
    }

    public static void updateAdConfig(TTAdConfig update) {
        if (update != null) {
            data = update.data;
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Tells the stand-in that the code id exists and what its ads pay and say. */
    public static void putAdCode(String codeId, long price, String title, JSONObject data) {
        adCodes.put(codeId, new AdCode(codeId, price, title, data));
    }
}
