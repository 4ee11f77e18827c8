/*
 * Turns feed-ad load callbacks into calls on the wrapped load listener. An error's code and
 * message are passed on unchanged. Each loaded feed ad is wrapped with the stored context into a
 * TapNativeSplashInnerAdImpl, and the whole list is reported as one success.
 */
package com.tapsdk.tapad.lib_tapadadapter;

import android.content.Context;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.group.IAdIpc;

import java.util.ArrayList;
import java.util.List;

public final class NativeFeedAdListener implements TapAdNative.FeedAdListener {
    private final Context context;
    private final IAdIpc.IAdLoadListener listener;

    public NativeFeedAdListener(Context context, IAdIpc.IAdLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final void onError(int code, String message) {
        listener.onLoadFail(code, message);
    }

    @Override
    public final void onFeedAdLoad(List<TapFeedAd> ads) {
        List<TapNativeSplashInnerAdImpl> tapSplashInnerAds = new ArrayList<>();
        // A null ads list is still reported as a success, with an empty list rather than a
        // failure.
        if (ads != null) {
            for (TapFeedAd ad : ads) {
                tapSplashInnerAds.add(new TapNativeSplashInnerAdImpl(context, ad));
            }
        }
        listener.onLoadSuccess(tapSplashInnerAds);
    }
}
