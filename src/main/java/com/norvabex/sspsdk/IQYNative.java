package com.norvabex.sspsdk;

import com.norvabex.sspsdk.ssp.callback.AdErrorCallback;

import java.util.List;

/**
 * Loads the SDK's ads; got from {@link QyClient#createAdNative}.
 */
public interface IQYNative {
    void loadSplashAd(QyAdSlot adSlot, SplashAdListener listener);

    void loadFullScreenAd(QyAdSlot adSlot, FullScreenAdListener listener);

    void loadNativeAd(QyAdSlot adSlot, QYNativeAdListener listener);

    void loadBannerAd(QyAdSlot adSlot, BannerAdListener listener);

    void loadRewardVideoAd(QyAdSlot adSlot, RewardVideoAdListener listener);

    interface SplashAdListener extends AdErrorCallback {
        void onTimeout();

        void onSplashAdLoad(IQySplash splash);
    }

    interface FullScreenAdListener extends AdErrorCallback {
        void onFullScreenAdLoad(IQyFullScreenAd fullScreenAd);
    }

    interface QYNativeAdListener extends AdErrorCallback {
        void onNativeAdLoad(List<IQyNativeAd> list);
    }

    interface BannerAdListener extends AdErrorCallback {
        void onBannerAdLoad(IQyBanner banner);
    }

    interface RewardVideoAdListener extends AdErrorCallback {
        void onRewardVideoAdLoad(IQyRewardVideoAd rewardVideoAd);
    }
}
