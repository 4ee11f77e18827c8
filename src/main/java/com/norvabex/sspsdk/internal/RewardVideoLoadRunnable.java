/*
 * Holds a loaded reward video ad so the listener's onRewardVideoAdLoad can be called later as a
 * Runnable; the listener is read from the adapter when run, not when built.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyRewardVideoAd;

/**
 * @ClassName: RewardVideoLoadRunnable
 * @Description: 转发激励广告视频加载完成事件回调。
 */
public final class RewardVideoLoadRunnable implements Runnable {
    public final RewardVideoCallbackAdapter loader;
    public final IQyRewardVideoAd ad;

    public RewardVideoLoadRunnable(RewardVideoCallbackAdapter loader, IQyRewardVideoAd ad) {
        this.loader = loader;
        this.ad = ad;
    }

    @Override
    public final void run() {
        loader.listener.onRewardVideoAdLoad(ad);
    }
}
