// Stand-in of the AD_TAP ad network SDK (an outside ad service): what every loaded ad shares (space, price, title, bid notices, plain views).
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    /** A plain view: the ad's title filling a click target, with a close button at its top right when onClose is given. */
    static FrameLayout plainView(Context context, String text, View.OnClickListener onClick, String closeText, View.OnClickListener onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.rgb(0x2B, 0x57, 0x9A));
        TextView titleView = new TextView(context);
        titleView.setText(text);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(onClick);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText(closeText);
            close.setTextColor(Color.BLACK);
            close.setBackgroundColor(Color.rgb(0xF2, 0xC1, 0x4E));
            close.setOnClickListener(onClose);
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return root;
    }

    /** Runs the action once the view is on screen: now if it is already attached, else on its attach. */
    static void whenAttached(View view, final Runnable action) {
        if (view.isAttachedToWindow()) {
            action.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                action.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Puts the view over the activity's content; false when the activity can't show it. */
    static boolean overlay(Activity activity, View view) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
