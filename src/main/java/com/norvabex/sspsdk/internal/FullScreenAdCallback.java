/*
 * Adapter that forwards a full-screen ad load result, cast to IQyFullScreenAd, or an error to the
 * AdLoader.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.IQyFullScreenAd;

public final class FullScreenAdCallback implements AdCallback {
    public final AdLoader loader;
    public final AdData ad;

    public FullScreenAdCallback(AdLoader adLoader, AdData ad) {
        this.loader = adLoader;
        this.ad = ad;
    }

    @Override
    public final void onLoaded(Object d) {
        loader.onAdLoaded((IQyFullScreenAd) d);
    }

    @Override
    public final void onError(int code, String msg) {
        AdLoader loader = this.loader;
        AdSlotInfo config = ad.response;
        loader.onError(code, msg);
    }
}
