/*
 * Adapts one loaded SDK full-screen ad to the Dirichlet interstitial type. The constructor routes
 * SDK interaction events to the framework listener, innerShow asks the SDK to present the ad in
 * the given activity, and validity comes straight from the SDK. Price and extras are read from the
 * SDK's extra map, and bid results are sent through IQYBidInfoReporter.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;

import com.norvabex.sspsdk.IQyFullScreenAd;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TapIQYInterstitialInnerAd extends DirichletInterstitialInnerAd {

    IQyFullScreenAd ad;

    TapIQYInterstitialInnerAd(IQyFullScreenAd ad) {

        this.ad = ad;

        // Show is reported with no view because the SDK presents the ad itself; an SDK error
        // during display is reported as a render failure carrying the SDK's code and message.
        ad.setAdInteractionListener(new IQyFullScreenAd.AdInteractionListener() {
            @Override
            public void onAdShow() {
                getListener().onShow(TapIQYInterstitialInnerAd.this, null);
            }

            @Override
            public void onAdClick() {
                getListener().onClick(TapIQYInterstitialInnerAd.this, null, null);
            }

            @Override
            public void onError(int errCode, String message) {
                getListener().onRenderFail(TapIQYInterstitialInnerAd.this, null, errCode, message);
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapIQYInterstitialInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                getListener().onVideoComplete(TapIQYInterstitialInnerAd.this, 0);
            }
        });
    }

    @Override
    public void destroy() {
        // The framework's own cleanup runs before the SDK ad is released.
        super.destroy();
        ad.destroy();
    }

    @Override
    protected void innerShow(Activity activity) {
        ad.showAd(activity);
    }

    @Override
    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    protected long getRtbPrice() {
        // The map's values are untyped here, so price is cast to String before parsing; a
        // non-string value, a bad number or a missing key leaves the price at 0.
        Map<String, ?> extras = ad.getAdExtra();
        long eCpm = 0;
        try {
            if (extras.containsKey("price")) {
                eCpm = Long.parseLong((String) extras.get("price"));
            }
        } catch (Exception e) {
        }
        return eCpm;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        Map<String, ?> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        Map<String, Object> result = new HashMap<>();
        // Uses the same mapping as the banner: impressionId becomes request_id and price is
        // copied, each only when present.
        if (extras.containsKey("impressionId")) {
            result.put("request_id", extras.get("impressionId"));
        }
        if (extras.containsKey("price")) {
            result.put("price", extras.get("price"));
        }
        return UIUtils.transferExtraInfo(result);
    }

    @Override
    public void innerWin(long winBidPrice, long loseBidPrice, String winnerDSP) {
        Map<String, ?> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        // The cast expects the impression id to be stored as a String; an absent id passes null to
        // the reporter.
        String impressionId = (String) extras.get("impressionId");
        String spaceId = getConfig() != null ? getConfig().getNetworkSpaceId() : "";
        IQYBidInfoReporter.reportWin(impressionId, spaceId, 5564, winBidPrice, winnerDSP);
    }

    @Override
    public void innerLoss(long winBidPrice, String lossReason, String winnerDSP) {
        Map<String, ?> extras = ad != null ? ad.getAdExtra() : Collections.emptyMap();
        String impressionId = (String) extras.get("impressionId");
        String spaceId = getConfig() != null ? getConfig().getNetworkSpaceId() : "";
        IQYBidInfoReporter.reportLoss(impressionId, spaceId, 5564, winBidPrice, winnerDSP, 1);
    }
}
