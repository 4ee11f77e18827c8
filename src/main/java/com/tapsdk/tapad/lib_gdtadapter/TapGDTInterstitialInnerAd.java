/*
 * Adapts a loaded UnifiedInterstitialAD to the mediation interstitial ad. The constructor
 * registers a media listener that relays video lifecycle events to the mediation listener and
 * keeps the duration between them. Showing picks the windowed or full-screen show call by the
 * insert style. Validity, pricing, bid notices and destruction go straight to the SDK object.
 */
package com.tapsdk.tapad.lib_gdtadapter;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.util.AdError;
import com.tapsdk.tapad.group.ads.DirichletInterstitialInnerAd;
import com.tapsdk.tapad.group.utils.UIUtils;
import com.tapsdk.tapad.lib_gdtadapter.utils.Utils;

import java.util.Map;

public class TapGDTInterstitialInnerAd extends DirichletInterstitialInnerAd {
    UnifiedInterstitialAD ad;

    TapGDTInterstitialInnerAd(UnifiedInterstitialAD ad) {
        this.ad = ad;
        // The media listener is attached as soon as the wrapper exists, so video events that
        // follow are forwarded.
        this.ad.setMediaListener(new UnifiedInterstitialMediaListener() {
            // Holds the duration from onVideoReady until onVideoComplete; it stays 0 if completion
            // comes without a ready event.
            private long duration;

            @Override
            public void onVideoInit() {
                getListener().onVideoInit(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady(long duration) {
                this.duration = duration;
                getListener().onVideoPrepared(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoStart() {
                getListener().onVideoStart(TapGDTInterstitialInnerAd.this);

            }

            @Override
            public void onVideoPause() {
                getListener().onVideoPause(TapGDTInterstitialInnerAd.this);
            }

            @Override
            public void onVideoComplete() {
                getListener().onVideoComplete(TapGDTInterstitialInnerAd.this, duration);
            }

            @Override
            public void onVideoError(AdError adError) {
                getListener().onVideoError(TapGDTInterstitialInnerAd.this, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onVideoPageOpen() {
            }

            @Override
            public void onVideoPageClose() {
            }
        });

    }

    @Override
    protected Map<String, Object> getMediaExtraInfo() {
        return UIUtils.transferExtraInfo(ad.getExtraInfo());
    }

    @Override
    protected void innerShow(Activity activity) {
        // The mediation listener is notified before the SDK show call.
        getListener().codebitShow(this, activity);
        // Insert style 1 uses the windowed show and any other value uses full-screen, matching how
        // the loader chose between loadAD and loadFullScreenAD.
        if (getConfig().getInsertStyle() == 1) {
            ad.show(activity);
        } else {
            ad.showFullScreenAD(activity);
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs before the SDK ad is destroyed.
        super.destroy();
        ad.destroy();
    }

    @Override
    public boolean isValid() {
        return ad.isValid();
    }

    @Override
    protected long getRtbPrice() {
        return ad.getECPM();
    }

    @Override
    public void innerWin(long etrp, long etrpSecond, String channel) {
        // Bid outcomes are turned into SDK parameter maps by Utils before sending.
        ad.sendWinNotification(Utils.getWinMap(etrp, etrpSecond));
    }

    @Override
    public void innerLoss(long etrp, String otherChannel, String lossReason) {
        ad.sendLossNotification(Utils.getLossMap(etrp, otherChannel, lossReason));
    }
}
