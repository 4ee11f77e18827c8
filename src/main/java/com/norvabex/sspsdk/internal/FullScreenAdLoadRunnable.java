/*
 * Hands a loaded full-screen ad to the owning loader's load listener when run; the listener is
 * read at run time, not at construction.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyFullScreenAd;

public final class FullScreenAdLoadRunnable implements Runnable {
    public final IQyFullScreenAd fullScreenAd;
    public final AdLoader owner;

    public FullScreenAdLoadRunnable(AdLoader adLoaderImpl, IQyFullScreenAd ad) {
        owner = adLoaderImpl;
        fullScreenAd = ad;
    }

    @Override
    public void run() {
        owner.loadListener.onFullScreenAdLoad(fullScreenAd);
    }
}
