// Stand-in of the AD_TAP ad network SDK (an outside ad service): what every loaded ad shares (space, price, title, bid notices, expiry); the notices are kept for a test to read what the mediation handed on.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class TapStandInAd {
    static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final AdRequest request;
    public final long price;
    public final String title;
    final Context context;
    final long loadTime = System.currentTimeMillis();
    /** The last win / loss notice the mediation sent for this ad. */
    public volatile Map<String, Object> winNotification;
    public volatile Map<String, Object> lossNotification;
    volatile boolean disposed;

    TapStandInAd(Context context, AdRequest request, TapAdSdk.AdSpace space) {
        this.context = context;
        this.request = request;
        this.price = space.price;
        this.title = space.title;
    }

    public long getPrice() {
        return price;
    }

    public boolean isValid() {
        return !disposed && System.currentTimeMillis() < loadTime + EXPIRE_MILLIS;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("space_id", request.spaceId);
        info.put("price", price);
        info.put("title", title);
        return info;
    }

    public void sendWinNotification(Map<String, Object> params) {
        winNotification = params;
    }

    public void sendLossNotification(Map<String, Object> params) {
        lossNotification = params;
    }

    public void dispose() {
        disposed = true;
    }
}
