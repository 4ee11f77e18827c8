/*
 * Reward video ad that starts loading as soon as it is constructed. It looks up the network client
 * for adInfo.adnType, builds a one-ad slot, and passes itself and the callback adapter to a
 * TemplateAdListener. isValid and showRewardVideoAd work on ad2, and the inherited loaded flag is
 * set once showing starts.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiSlot;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TemplateRewardVideoAd extends AbstractRewardVideoAd {
    /**
     * Only destroy() assigns it in this class, setting it back to null.
     */
    public QiAd ad2;
    public final RewardAdInteractionListener rewardCallbackHelper;
    public final AtomicBoolean loadStarted = new AtomicBoolean(false);
    public final AtomicBoolean loadFinished = new AtomicBoolean(false);
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public final AtomicBoolean rewardVerified = new AtomicBoolean(false);

    public TemplateRewardVideoAd(Context context, QyAdSlot slot, AdData adInfo,
                          RewardVideoCallbackAdapter rewardVideoCallbackAdapter) {
        super(slot, adInfo);
        this.rewardCallbackHelper = new RewardAdInteractionListener(this);

        final long startTime = System.currentTimeMillis();
        final QiClient qiClient;
        try {
            // An adn type with no client throws here. It is reported as error 12 to the adapter
            // and as -999 in the pingback, and the constructor returns without loading.
            qiClient = QiClientFactory.getQiClient(adInfo.adnType, context);
        } catch (Throwable e) {
            Logger.error("ssp_reward", "load():", e);
            String message = ViewUtils.buildErrorMessage("adn type not support!", adInfo.adnType, -999);
            rewardVideoCallbackAdapter.onAdError(12, message);
            PingbackReporter reporter = PingbackReporter.getInstance();
            long duration = System.currentTimeMillis() - startTime;
            reporter.reportPlaybackResult(adInfo, duration, "adn type not support!", -999, false);
            return;
        }

        // Slot orientation 1 is passed through; any other value, such as 0, becomes 2.
        int orientation = slot.getVideoAdOrientation() == 1 ? 1 : 2;

        QiSlot qiSlot = new QiSlot.Builder()
                .codeId(adInfo.codeId).count(1)
                .adType(4)
                .orientation(orientation)
                .token(adInfo.getToken()).build();
        qiSlot.setMute(slot.isMute());

        Logger.error("ssp_reward", "loadTemplateAd(): loading:" + adInfo.slotName
                + ", adn :" + adInfo.adnType, null);
        qiClient.loadTemplateAd(qiSlot, new TemplateAdListener(this, adInfo, rewardVideoCallbackAdapter, startTime));
    }

    @Override
    public final void destroy() {
        if (ad2 != null) {
            ad2.destroy();
            ad2 = null;
        }
    }

    @Override
    public final boolean isValid() {
        // showRewardVideoAd sets this flag, so an ad that has been shown counts as invalid.
        if (this.loaded.get()) {
            return false;
        }
        final AdData ad = this.ad;
        // For adn type 5, validity depends only on adInfo.expireTime compared with the current
        // time; other types ask the network ad itself.
        return ad.adnType == 5
                ? this.ad2 != null && ad.expireTime >= System.currentTimeMillis()
                : this.ad2 != null && this.ad2.isValid();
    }

    @Override
    public final boolean showRewardVideoAd(Activity activity) {
        try {
            // On the main thread the ad is shown inline. Otherwise a ShowRewardRunnable is queued
            // and true is returned before the show happens, so a failure inside that task does not
            // reach the catch below.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ad2.show(activity);
            } else {
                AdConstants.DEFAULT_INSTANCE.execute(new ShowRewardRunnable(this, activity));
            }

            loaded.set(true);
            return true;
        } catch (Exception e) {
            // Also reached when ad2 is null, for example after destroy(); the listener then gets
            // error 13.
            Logger.error("ssp_sdk", "showRewardVideoAd(): ", e);
            IQyRewardVideoAd.IAdInteractionListener listener = this.listener;
            if (listener != null) {
                listener.onVideoError(13, ViewUtils.buildErrorMessage(e.getMessage(), ad.adnType, -999));
            }
            return false;
        }
    }
}
