/*
 * Wraps one loaded norvabex rewarded video ad as a Dirichlet rewarded inner ad. The constructor
 * attaches the SDK interaction listener at once, turning show, click, reward, close, completion
 * and error events into getListener() calls with this wrapper. destroy drops the SDK ad; after
 * that isValid is false and show requests do nothing. The price, media-info and win/loss methods
 * read the ad's extra map the same way the native feed adapter does.
 */
package com.tapsdk.tapad.lib_iqyadapter;

import android.app.Activity;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.tapsdk.tapad.group.ads.DirichletRewardVideoInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TapIQYRewardedVideoInnerAd extends DirichletRewardVideoInnerAd {

    private IQyRewardVideoAd ad;

    /**
     * The listener is registered during construction, so SDK events reach getListener() for the
     * whole life of the wrapper. onAdNextShow is ignored.
     */
    TapIQYRewardedVideoInnerAd(IQyRewardVideoAd ad) {
        this.ad = ad;
        ad.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
            @Override
            public void onAdShow() {
                getListener().onShow(TapIQYRewardedVideoInnerAd.this, null);
            }

            @Override
            public void onAdNextShow() {
            }

            @Override
            public void onAdClick() {
                getListener().onClick(TapIQYRewardedVideoInnerAd.this, null, null);
            }

            @Override
            public void onRewardVerify(HashMap<String, Object> hashMap) {
                // The reward is always reported as verified, with code 0 and an empty message.
                // Amount and name are taken from getAdSlot(), not from the SDK's map.
                getListener().onRewardVerify(TapIQYRewardedVideoInnerAd.this, true,
                        getAdSlot().rewardAmount,
                        getAdSlot().rewardName,
                        0, "");
            }

            @Override
            public void onAdClose() {
                getListener().onClose(TapIQYRewardedVideoInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                // The SDK callback gives no duration, so 0 is reported.
                getListener().onVideoComplete(TapIQYRewardedVideoInnerAd.this, 0);
            }

            @Override
            public void onVideoError(int code, String message) {

                getListener().onVideoError(TapIQYRewardedVideoInnerAd.this, code, message);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
        // Clearing the reference makes isValid return false and turns innerShowRewardVideoAd into
        // a no-op.
        ad = null;
    }

    @Override
    public boolean isValid() {
        // Valid only while the wrapper still holds an ad that the SDK itself reports as valid.
        return ad != null && ad.isValid();
    }

    @Override
    protected void innerShowRewardVideoAd(Activity act) {
        if (ad == null) {
            return;
        }
        // The show is reported to the listener before the SDK is asked to display the ad.
        getListener().codebitShow(this, act);
        ad.showRewardVideoAd(act);
    }

    @Override
    protected long getRtbPrice() {
        // Same price parsing as the feed ad: "350" returns 350, and a missing key or non-numeric
        // text returns 0.
        Map<String, String> adExtra = ad.getAdExtra();
        try {
            if(adExtra.containsKey("price")) {
                return  Long.parseLong(adExtra.get("price"));
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        Map<String, String> adExtra;
        // A null ad gives an empty map, so no request_id or price is added.
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        Map<String, String> mediaExtra = new HashMap<>();
        if(adExtra.containsKey("impressionId")) {
            mediaExtra.put("request_id", adExtra.get("impressionId"));
        }
        if(adExtra.containsKey("price")) {
            mediaExtra.put("price", adExtra.get("price"));
        }
        return UIUtils.transferExtraInfo(mediaExtra);
    }

    @Override
    public void innerWin(long bidPriceInCent, long secondPrice, String currency) {
        Map<String, String> adExtra;
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        // Reports the impression id, the network space id (an empty string without config), 5564,
        // the bid in cents and the currency.
        IQYBidInfoReporter.reportWin(
                adExtra.get("impressionId"),
                getConfig() != null ? getConfig().getNetworkSpaceId() : "",
                5564,
                bidPriceInCent,
                currency
        );
    }

    @Override
    public void innerLoss(long bidPriceInCent, String winner, String currency) {
        Map<String, String> adExtra;
        if (ad != null) {
            adExtra = ad.getAdExtra();
        } else {
            adExtra = Collections.emptyMap();
        }
        // Same values as the win report, plus a trailing 1.
        IQYBidInfoReporter.reportLoss(
                adExtra.get("impressionId"),
                getConfig() != null ? getConfig().getNetworkSpaceId() : "",
                5564,
                bidPriceInCent,
                currency,
                1
        );
    }
}
