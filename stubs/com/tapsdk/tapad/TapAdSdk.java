// Stand-in of the AD_TAP ad network SDK (an outside ad service): init, global settings and the ad spaces it serves.
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TapAdSdk {

    /**
     * One ad space that this stand-in serves: the ad it builds for the space carries this title and
     * price, and a feed ad the rest of its data (the space's entry in the stand-in server's data).
     */
    public static final class AdSpace {
        public final long spaceId;
        public final long price;
        public final String title;
        public final JSONObject data;

        AdSpace(long spaceId, long price, String title, JSONObject data) {
            this.spaceId = spaceId;
            this.price = price;
            this.title = title;
            this.data = data;
        }
    }

    /** The config of the last successful init; null while not initialised. */
    static volatile TapAdConfig config;
    public static final Map<String, String> mediaGlobalSettings = new ConcurrentHashMap<>();
    static final Map<Long, AdSpace> adSpaces = new ConcurrentHashMap<>();

    private TapAdSdk() {
    }

    /**
     * Succeeds for a media id and key; with either missing the SDK stays uninitialised and every
     * load fails with TapAdNative.ERROR_NOT_INITIALIZED.
     */
    public static void init(Context context, TapAdConfig tapAdConfig) {
        if (context == null || tapAdConfig == null || tapAdConfig.mMediaId <= 0 || TextUtils.isEmpty(tapAdConfig.mMediaKey)) {
            config = null;
            return;
        }
        config = tapAdConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static void putMediaGlobalSettings(String key, String value) {
        mediaGlobalSettings.put(key, value);
    }

    /** Tells the stand-in that the space exists and what its ad pays and says. */
    public static void putAdSpace(long spaceId, long price, String title, JSONObject data) {
        adSpaces.put(spaceId, new AdSpace(spaceId, price, title, data));
    }
}
