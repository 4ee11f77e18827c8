/*
 * Runs one full-screen ad load through a union-SDK client chosen by the ad's network type and
 * turns the client's callbacks into FullScreenAdCallback calls. The constructor records a start
 * time, builds a one-ad slot and starts the load, and every field is set before any listener
 * method can run. A plain ad list goes straight to the callback as a FullScreenAdImpl, while a
 * native ad is wrapped and its logo image loaded. Each outcome also reports the elapsed load time
 * to PingbackReporter.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.os.SystemClock;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.component.imageview.QYNiceImageView;
import com.norvabex.unionsdk.QiAd;
import com.norvabex.unionsdk.QiClient;
import com.norvabex.unionsdk.QiClientFactory;
import com.norvabex.unionsdk.QiNativeAd;
import com.norvabex.unionsdk.QiSlot;

import java.util.List;

public final class AdRequestOwner implements QiClient.AdListener, QiClient.NativeAdListener {
    public final FullScreenAdCallback callback;
    public final AdData adInfo;
    public final Context context;
    public final QyAdSlot slot;

    /**
     * Boxed elapsedRealtime at construction; each report subtracts it from the current
     * elapsedRealtime to give the load duration in milliseconds.
     */
    public final Long startTime;

    public AdRequestOwner(int adType, AdData info, QyAdSlot adSlot, Context mContext,
                   FullScreenAdCallback callback) {
        this.startTime = SystemClock.elapsedRealtime();
        this.callback = callback;
        this.adInfo = info;
        this.context = mContext;
        this.slot = adSlot;
        QiClient qiClient;
        try {
            qiClient = QiClientFactory
                    .getQiClient(info.adnType, context);
        } catch (Throwable t) {
            // A factory failure ends construction here: the error goes through onError and no load
            // starts.
            onError(-999, "adn type not support!");
            return;
        }

        QiSlot qiSlot = new QiSlot.Builder()
                .codeId(info.codeId)
                .count(1)
                .adType(adType)
                .token(info.getToken())
                .build();
        // Ad type 6 takes the template load path; every other type goes through loadAd.
        if (6 == adType) {
            qiClient.loadTemplateAd(qiSlot, this);
        } else {
            qiClient.loadAd(qiSlot, this);
        }
    }

    @Override
    public final void onAdLoad(final List ads) {
        // Only the first ad is used, matching count(1); an empty list is a load error.
        if (ads == null || ads.isEmpty()) {
            onError(-999, "adn callback list is empty.");
            return;
        }
        callback.onLoaded(new FullScreenAdImpl(this.adInfo, (QiAd) ads.get(0)));
        PingbackReporter.getInstance()
                .reportPlaybackResult(adInfo, SystemClock.elapsedRealtime()
                        - startTime, "", 0, true);
    }

    @Override
    public final void onError(int error, String message) {
        // The callback always receives code 12 whatever the network error was; the original code
        // and message travel only in errMsg, the log and the pingback.
        final String errMsg = ViewUtils.buildErrorMessage(message,
                this.adInfo.adnType, error);
        Logger.error("ssp_fullscreen", "loadTemplateAd(): error, adId:"
                + this.adInfo.adId + ";" + errMsg, null);
        callback.onError(12, errMsg);
        PingbackReporter.getInstance()
                .reportPlaybackResult(adInfo, SystemClock.elapsedRealtime()
                        - startTime, message, error, false);
    }

    @Override
    public final void onNativeAdLoad(final List ads) {
        if (ads == null || ads.isEmpty()) {
            onError(-999, "adn callback list is empty.");
            return;
        }
        QiNativeAd ad = (QiNativeAd) ads.get(0);
        NativeAdWrapper adWrapper = new NativeAdWrapper (adInfo, slot, ad,
                context, new FullScreenNativeAdHolder(adInfo, ad));
        ErrorReportCallback errorReportCallback = new ErrorReportCallback(this, adWrapper);
        // The native ad is handed on only through the image listener: ImageDownloadCallback
        // receives the wrapper and the error callback, and the logo view becomes the wrapper's
        // adView.
        QYNiceImageView logoImage = new QYNiceImageView(context);
        logoImage.setImageLoadListener(new ImageDownloadCallback(adWrapper, logoImage,
                errorReportCallback));
        logoImage.setImageUrl(adInfo.getLogoUrl());
        adWrapper.adView = logoImage;

        // The success pingback is sent as soon as the list arrives, before the logo image has
        // loaded.
        PingbackReporter.getInstance()
                .reportPlaybackResult(adInfo, SystemClock.elapsedRealtime()
                        - startTime, "", 0, true);
    }
}
