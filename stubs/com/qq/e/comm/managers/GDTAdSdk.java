// Stand-in of the GDT ad network SDK (an outside ad service): init, start and the position ids it serves.
package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GDTAdSdk {

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    /**
     * One position id that this stand-in serves: its ads carry this title and eCPM, and its native ads
     * the rest of its data (the position's entry in the stand-in server's data); an app ad asks
     * before it downloads.
     */
    public static final class AdPosition {
        public final String posId;
        public final int ecpm;
        public final String title;
        public final boolean appAd;
        public final JSONObject data;

        AdPosition(String posId, int ecpm, String title, boolean appAd, JSONObject data) {
            this.posId = posId;
            this.ecpm = ecpm;
            this.title = title;
            this.appAd = appAd;
            this.data = data;
        }
    }

    static volatile String appId;
    static volatile boolean started;
    static final Map<String, AdPosition> positions = new ConcurrentHashMap<>();

    private GDTAdSdk() {
    }

    public static void initWithoutStart(Context context, String mediaAppId) {
        appId = mediaAppId;
        started = false;
    }

    /** Succeeds for the app id given to initWithoutStart; fails for an empty one, and loads then fail too. */
    public static void start(OnStartListener listener) {
        started = !TextUtils.isEmpty(appId);
        if (started) {
            listener.onStartSuccess();
        } else {
            listener.onStartFailed(new IllegalStateException("app id is empty"));
        }
    }

    public static boolean isStarted() {
        return started;
    }

    /** The app id of the last init, null before any. */
    public static String getAppId() {
        return appId;
    }

    public static AdPosition getAdPosition(String posId) {
        return posId == null ? null : positions.get(posId);
    }

    /** Tells the stand-in that the position id exists and what its ads pay and say. */
    public static void putAdPosition(String posId, int ecpm, String title, boolean appAd, JSONObject data) {
        positions.put(posId, new AdPosition(posId, ecpm, title, appAd, data));
    }
}
