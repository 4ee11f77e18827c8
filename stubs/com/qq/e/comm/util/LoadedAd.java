// Stand-in of the GDT ad network SDK (an outside ad service): what every loaded ad shares (position, eCPM, title, expiry) and how a load answers.
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class LoadedAd {
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    public static final long VIDEO_MILLIS = 5000L;
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Failure {
        void fail(AdError error);
    }

    public interface Delivery {
        void deliver(GDTAdSdk.AdPosition position);
    }

    /** The bidding members every GDT ad has, read from the ad it loaded (none before its load). */
    public interface Holder {
        LoadedAd loadedAd();

        default Map<String, Object> getExtraInfo() {
            LoadedAd loaded = loadedAd();
            return loaded == null ? Collections.<String, Object>emptyMap() : loaded.extraInfo();
        }

        default boolean isValid() {
            LoadedAd loaded = loadedAd();
            return loaded != null && loaded.isValid();
        }

        default int getECPM() {
            LoadedAd loaded = loadedAd();
            return loaded == null ? -1 : loaded.position.ecpm;
        }

        /** The auction's result: the stand-in has no ad server to tell it to. */
        default void sendWinNotification(Map<String, Object> params) {
        }

        default void sendLossNotification(Map<String, Object> params) {
        }
    }

    public final GDTAdSdk.AdPosition position;
    public final String title;
    public final long loadTime = System.currentTimeMillis();
    public volatile boolean destroyed;

    public LoadedAd(GDTAdSdk.AdPosition position, String title) {
        this.position = position;
        this.title = title;
    }

    public Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("ecpm", position.ecpm);
        info.put("pos_id", position.posId);
        info.put("title", title);
        return info;
    }

    public long expireTimestamp() {
        return loadTime + EXPIRE_MILLIS;
    }

    public boolean isValid() {
        return !destroyed && System.currentTimeMillis() < expireTimestamp();
    }

    /** Answers on the main thread, as an SDK does after its network round trip. */
    public static void load(final String posId, final Failure failure, final Delivery delivery) {
        MAIN.post(() -> {
            GDTAdSdk.AdPosition position = TextUtils.isEmpty(posId) ? null : GDTAdSdk.getAdPosition(posId);
            if (!GDTAdSdk.isStarted()) {
                failure.fail(new AdError(AdError.ERROR_NOT_STARTED, "GDTAdSdk is not started"));
            } else if (position == null) {
                failure.fail(new AdError(AdError.ERROR_NO_AD, "no ad for position id " + posId));
            } else {
                delivery.deliver(position);
            }
        });
    }

    public static String titleOf(GDTAdSdk.AdPosition position, int count, int index) {
        return count > 1 ? position.title + " " + (index + 1) : position.title;
    }
}
