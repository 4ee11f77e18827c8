/*
 * Turns banner load and error callbacks into tasks, each carrying this wrapper and the callback
 * arguments, and hands them to AdConstants.DEFAULT_INSTANCE to run. The calling thread only queues
 * the work.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;

/**
 * Banner ad listener wrapper for callback from internal to upper-layer in certain thread.
 */
public final class BannerAdListenerWrapper implements IQYNative.BannerAdListener {
    public final IQYNative.BannerAdListener listener;

    public BannerAdListenerWrapper(IQYNative.BannerAdListener bannerAdListener) {
        this.listener = bannerAdListener;
    }

    @Override
    public final void onBannerAdLoad(IQyBanner iQyBanner) {
        AdConstants.DEFAULT_INSTANCE.execute(new BannerLoadTask(this, iQyBanner));
    }

    @Override
    public final void onError(int error, String message) {
        AdConstants.DEFAULT_INSTANCE.execute(new BannerErrorTask(this, error, message));
    }
}
