/*
 * Adapts an AdOrder's underlying ad, cast to QiAd, to the IQyFullScreenAd interface. The
 * constructor attaches a FullScreenAdInteractionListener built around this wrapper to that ad, and
 * the app's own listener is stored separately through setAdInteractionListener. showAd shows the
 * ad only when it reports valid and records a pingback on both paths. loss sends cupid tracking
 * for the slot's empty ads, and win does nothing.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiAdnAd;

import java.util.ArrayList;
import java.util.Map;

public final class FullScreenAdWrapper implements IQyFullScreenAd {
    public final AdOrder ad;
    public final AdSlotInfo adData;
    public AdInteractionListener interactionListener;

    public FullScreenAdWrapper(AdOrder order, AdSlotInfo adResponse) {
        this.ad = order;
        this.adData = adResponse;
        // The listener is built around this wrapper and is registered on the underlying ad before
        // any app listener can be stored.
        final FullScreenAdInteractionListener listener = new FullScreenAdInteractionListener(this);
        // 设置交互侦听器
        ((QiAd) order.adAd).setInteractionListener(listener);
    }

    @Override
    public final void destroy() {
        if (this.ad != null) {
            this.ad.adAd.destroy();
        }
    }

    @Override
    public final Map getAdExtra() {
        // The tunnel entry is written into ad.params only when slot info exists and
        // SdkConfig.hasQcPrefix() is true. Both branches return the same map, so once the entry is
        // written it stays for later calls.
        if (this.adData != null && SdkConfig.hasQcPrefix()) {
            this.ad.params.put("tunnel", this.adData.sdkTag);
            return this.ad.params;
        }
        return this.ad.params;
    }

    @Override
    public final boolean isValid() {
        QiAdnAd qiAd = null;
        if (this.ad != null) {
            qiAd = this.ad.adAd;
        }

        // The ad counts as invalid when there is no order, when the order has no underlying ad, or
        // when that ad reports itself invalid.
        return qiAd != null && qiAd.isValid();
    }

    @Override
    public final void loss(Map params) {
        if (this.adData == null) {
            return;
        }
        TrackingReporter instance = TrackingReporter.getInstance();
        AdSlotInfo adResponse = this.adData;
        if (adResponse.emptyAds != null) {
            Object adnId = params.get("adnId");
            // A missing adnId, or one whose string form is empty, counts as absent. For example,
            // an adnId of 0 yields "0" and counts as present.
            boolean hasAdnId = !(adnId == null || StringUtils.isEmpty(String.valueOf(adnId)));
            for (AdData response : (ArrayList<AdData>) adResponse.emptyAds) {
                // Only empty ads that support type 1 get the adnId flag and a type-1 cupidTracking
                // report. Other entries are left untouched.
                if (response.supportsType(1)) {
                    response.adnIdPresent = hasAdnId;
                    instance.sendTrackingsByType(1, response, "cupidTracking");
                }
            }
        }
    }

    @Override
    public final void setAdInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public final void showAd(Activity activity) {
        final QiAd qiAdAd = (QiAd) this.ad.adAd;
        if (qiAdAd != null && qiAdAd.isValid()) {
            qiAdAd.show(activity);
            // Both outcomes log event code 41 with the order's media URL and a detail of adt:7
            // plus the order's description. The step name is "show" here and "show_invalid" below.
            PingbackReporter.recordErrorEvent(41, null, this.ad.mediaUrl, "show", "adt:7;" + this.ad.describe());
            return;
        }
        Logger.error("ssp_sdk", "ad is invalid!!!!", null);
        PingbackReporter.recordErrorEvent(41, null, this.ad.mediaUrl, "show_invalid", "adt:7;" + this.ad.describe());
    }

    @Override
    public final void win(Map params) {
    }

}
