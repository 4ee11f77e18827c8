/*
 * Runnable that hands an already loaded banner to the wrapper's listener through onBannerAdLoad,
 * on whichever thread runs it.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyBanner;

public final class BannerLoadTask implements Runnable {

    public final IQyBanner banner;
    public final BannerAdListenerWrapper owner;

    public BannerLoadTask(final BannerAdListenerWrapper owner, final IQyBanner banner) {
        this.owner = owner;
        this.banner = banner;
    }

    @Override
    public void run() {
        owner.listener.onBannerAdLoad(banner);
    }

}
