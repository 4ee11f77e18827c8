// Stand-in of the CSJ ad network SDK (an outside ad service): what every loaded ad shares (code id, price, title, expiry).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

public abstract class CSJStandInAd {
    static final long EXPIRE_MILLIS = 30 * 60 * 1000L;
    static final long VIDEO_MILLIS = 5000L;
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final AdSlot slot;
    public final long price;
    public final String title;
    final Context context;
    final long loadTime = System.currentTimeMillis();
    volatile boolean destroyed;

    CSJStandInAd(Context context, AdSlot slot, TTAdSdk.AdCode code, String title) {
        this.context = context;
        this.slot = slot;
        this.price = code.price;
        this.title = title;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        info.put("code_id", slot.codeId);
        info.put("title", title);
        return info;
    }

    /** The auction's result: the stand-in has no ad server to tell it to. */
    public void win(double auctionPrice) {
    }

    public void loss(double auctionPrice, String reason, String winnerBidder) {
    }

    /** The stand-in's ads download nothing, so the listener hears nothing. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public long getExpirationTimestamp() {
        return loadTime + EXPIRE_MILLIS;
    }

    public void destroy() {
        destroyed = true;
    }

    /** A size in dp from the slot, as pixels; MATCH_PARENT (-1) when the slot gave none. */
    int px(float dp) {
        if (dp <= 0) {
            return -1;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
