package com.norvabex.sspsdk.internal;

/**
 * The creative of a full-screen ad has loaded (or failed): the ad, or the error, goes to the loader.
 */
public final class AdRequestCallback implements AdCallback {
    public final AdLoader loader;
    public final FullScreenAd fullScreenAd;
    public final AdData ad;

    public AdRequestCallback(AdLoader loader, FullScreenAd fullScreenAd, AdData ad) {
        this.loader = loader;
        this.fullScreenAd = fullScreenAd;
        this.ad = ad;
    }

    @Override
    public void onLoaded(Object result) {
        loader.onAdLoaded(fullScreenAd);
    }

    @Override
    public void onError(int code, String message) {
        loader.onError(code, message);
    }
}
