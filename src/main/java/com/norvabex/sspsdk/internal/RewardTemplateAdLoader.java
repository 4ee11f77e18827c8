package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiNativeAd;
import com.norvabex.unionsdk.QiSlot;

/** 模板广告(视频联盟)加载器。负责调用联盟 SDK 加载视频广告，并将结果通过回调返回。 */
public final class RewardTemplateAdLoader {

    public final AdData adSlot;
    public volatile boolean loadFinished = false;
    public AdConditionCallback loadCallback;
    public final Object lock = new Object();
    public volatile QiNativeAd nativeAd;

    /**
     * Non-ADN slots report success at once. ADN slots report through TemplateAdLoadListener once
     * the client answers.
     */
    public RewardTemplateAdLoader(Context context, QyAdSlot qyAdSlot, AdData adSlot) {
        this.adSlot = adSlot;
        if (adSlot.isAdnAd()) {
            long startTime = System.currentTimeMillis();

            QiClient qiClient;
            try {
                qiClient = QiClientFactory.getQiClient(adSlot.adnType, context);
            } catch (Throwable e) {
                notifyLoadResult(false);
                Logger.log("ssp_reward", "load():", e);

                PingbackReporter.reportPlaybackResult(adSlot, System.currentTimeMillis() - startTime, "adn type not support!", -999, false);
                return;
            }

            QiSlot slot =
                    new QiSlot.Builder()
                            .codeId(adSlot.codeId)
                            .count(1)
                            .adType(2)
                            .token(adSlot.getToken())
                            .build();

            slot.setMute(qyAdSlot.isMute());

            Logger.logAd("ssp_reward", adSlot, "loadTemplateAd(): loading, adn :" + adSlot.adnType);
            qiClient.loadAd(slot, new TemplateAdLoadListener(this, startTime));

        } else {
            notifyLoadResult(true);
        }
    }

    /**
     * Sets loadFinished and takes the callback under the lock, so the callback fires at most once.
     * It is then called outside the lock.
     */
    public final void notifyLoadResult(boolean success) {
        AdConditionCallback cb;
        synchronized (lock) {
            this.loadFinished = true;
            cb = this.loadCallback;
            this.loadCallback = null;
        }

        if (cb != null) cb.onResult(success);
    }
}
