/*
 * Wraps a loaded TapSplashAd as the aggregation layer's splash ad. The constructor installs an
 * interaction listener that maps platform events (valid show, click, skip, time over) onto the
 * aggregation listener. The remaining methods delegate validity, expiry, price, extra info and
 * bidding notifications to the wrapped ad. Showing into a container first resolves the container's
 * Activity through findActivity, so the listener learns which activity hosts the ad.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.TapSplashAd;
import com.tapsdk.tapad.group.ads.DirichletSplashInnerAd;
import com.tapsdk.tapad.BidNotifyParams;

import java.util.Map;

public class TapSplashInnerAdImpl extends DirichletSplashInnerAd {
    public final TapSplashAd splashAd;

    public TapSplashInnerAdImpl(TapSplashAd splashAd) {
        this.splashAd = splashAd;
        splashAd.setSplashInteractionListener(new TapSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdValidShow() {
                getListener().onShow(TapSplashInnerAdImpl.this, null);
            }

            @Override
            public void onAdClick() {
                getListener().onClick(TapSplashInnerAdImpl.this, null, null);
            }

            @Override
            public void onAdSkip() {
                // A skip is reported to the aggregation layer as a close, while time-out is
                // reported separately through onAdTimeOver.
                getListener().onClose(TapSplashInnerAdImpl.this);
            }

            @Override
            public void onAdTimeOver() {
                getListener().onAdTimeOver(TapSplashInnerAdImpl.this);
            }
        });
    }

    @Override
    public final boolean isValid() {
        return splashAd.isValid();
    }

    @Override
    public final long getExpirationTimestamp() {
        return splashAd.getExpirationTimestamp();
    }

    @Override
    public final Map<String, Object> getMediaExtraInfo() {
        return splashAd.getMediaExtraInfo();
    }

    @Override
    public final void innerShow(ViewGroup container) {
        // findActivity returns null when the container is null or its context chain holds no
        // Activity, and the platform show still proceeds.
        getListener().codebitShow(this, findActivity(container));
        splashAd.show(container);
    }

    // Unwraps ContextWrapper layers until an Activity is found.
    public static Activity findActivity(View v) {
        if (v == null) {
            return null;
        }
        Context context = v.getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }

        // Example: a view inflated with a ContextThemeWrapper around an Activity fails the first
        // check, then one loop step takes its base context, finds the Activity and returns it. A
        // null base context ends the loop because null is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base context is itself would otherwise loop forever, so the walk
            // stops and null is returned.
            if (base == context) {
                break;
            }
            context = base;
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    @Override
    public final void innerWin(long slotFloorPrice, long winNotifyPrice, String token) {
        splashAd.sendWinNotification(BidNotifyParams.winParams(slotFloorPrice, winNotifyPrice));
    }

    @Override
    public final void innerLoss(long win_price, String loss_reason, String token) {
        splashAd.sendLossNotification(BidNotifyParams.lossParams(win_price, token));
    }

    @Override
    public final long getRtbPrice() {
        return splashAd.getPrice();
    }

    @Override
    public final void destroy() {
        super.destroy();
    }
}
