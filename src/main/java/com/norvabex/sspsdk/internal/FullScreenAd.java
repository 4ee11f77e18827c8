/*
 * Wraps one full-screen ad for the public IQyFullScreenAd interface. Bidding, expiry and extras
 * delegate to AdData, and interaction events go through the FullScreenAdController. showAd puts
 * this object in SharedRefHolder and then starts QyFullActivity, so the activity must read it from
 * there. A second showAd call is refused once the ad has been exposed.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.sspsdk.ssp.fullscreen.QyFullActivity;

import java.util.Map;

public class FullScreenAd implements IQyFullScreenAd {
    public final Context context;
    public final AdData adData;
    public final FullScreenAdController adEventHolder;
    public final QyAdSlot adSlot;
    /**
     * Width divided by height, used for display sizing.
     */
    public float aspectRatio;
    public boolean exposed = false;
    public QYNiceImageView adView;

    public FullScreenAd(AdData adInfo3, QyAdSlot qyAdSlot, Context context, FullScreenAdController fullScreenAdController) {
        this.context = context;
        this.adData = adInfo3;
        this.adEventHolder = fullScreenAdController;
        this.adSlot = qyAdSlot;
        // Both dimensions must be positive to be used. For example, 1080 by 1920 gives 0.5625.
        // Otherwise orientation 2 falls back to 0.5625 (9:16) and any other orientation to
        // 1.7777778 (16:9).
        int optInt = adInfo3.extraJson.optInt("width", 0);
        int optInt2 = adInfo3.extraJson.optInt("height", 0);
        if (optInt <= 0 || optInt2 <= 0) {
            this.aspectRatio = adInfo3.orientation == 2 ? 0.5625f : 1.7777778f;
        } else {
            this.aspectRatio = ((optInt * 1.0f) / optInt2) * 1.0f;
        }
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final Map getAdExtra() {
        return this.adData.getExtra();
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final boolean isValid() {
        // Still valid at the exact expiry millisecond; expired once the clock passes it.
        return this.adData.expireTimeMs >= System.currentTimeMillis();
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final void loss(Map map) {
        this.adData.reportLoss(map);
        // After a lost bid the ad is never shown, so a duration of 0 is reported.
        AdEventTracker.getInstance().reportAdDuration(0, this.adData);
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final void setAdInteractionListener(IQyFullScreenAd.AdInteractionListener adInteractionListener) {
        this.adEventHolder.interactionListener = adInteractionListener;
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final void showAd(Activity activity) {
        // Each refusal reports an error to the controller and leaves the state unchanged.
        if (this.exposed) {
            this.adEventHolder.reportError("has been exposed");
            return;
        }
        if (this.adView == null) {
            this.adEventHolder.reportError("view is null");
            return;
        }
        // Set before startActivity so the new activity can find this ad when it starts.
        SharedRefHolder.reference.set(this);
        Intent intent = new Intent(this.context, QyFullActivity.class);
        // The flag value equals Intent.FLAG_ACTIVITY_NEW_TASK, which Android needs when the
        // context is not an Activity.
        intent.addFlags(268435456);
        this.context.startActivity(intent);
        // Set only after startActivity returns, so if the launch throws, a later showAd can try
        // again.
        this.exposed = true;
        DefaultInstanceHolder.instance.log(this.adData.adId, "renderTrueView()");
    }

    @Override // com.norvabex.sspsdk.IQyFullScreenAd
    public final void win(Map map) {
        this.adData.reportWin(map);
    }

    @Override
    public void destroy() {
    }
}
