package com.norvabex.sspsdk.internal;

import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiNativeAd;

import java.util.List;

/**
 * Result of the union native ad load that RewardTemplateAdLoader starts for a reward card: the first
 * ad is kept, the load is reported, and the loader's waiting callback is told.
 */
public final class TemplateAdLoadListener implements QiClient.NativeAdListener {
    public final RewardTemplateAdLoader loader;
    public final long startTime;

    public TemplateAdLoadListener(RewardTemplateAdLoader loader, long startTime) {
        this.loader = loader;
        this.startTime = startTime;
    }

    @Override
    public final void onNativeAdLoad(List ads) {
        if (ads == null || ads.isEmpty()) {
            onError(-1, "no ads");
            return;
        }
        loader.nativeAd = (QiNativeAd) ads.get(0);
        PingbackReporter.reportPlaybackResult(loader.adSlot, System.currentTimeMillis() - startTime, "", 0, true);
        loader.notifyLoadResult(true);
    }

    @Override
    public final void onError(int code, String message) {
        Logger.log("ssp_reward", "loadTemplateAd() error: " + code + ", " + message, null);
        PingbackReporter.reportPlaybackResult(loader.adSlot, System.currentTimeMillis() - startTime, message, code, false);
        loader.notifyLoadResult(false);
    }
}
