/*
 * Turns a successful ad response into native image ad views and hands the list to the listener
 * through mainHandler.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import java.util.ArrayList;

/**
 * @ClassName: NativeAdLoader
 * @Description: 请求原生大图广告。
 */
public final class NativeAdLoader extends BaseAdRequest {

    public NativeAdLoader(Context context, QyAdSlot adSlot, IQYNative.QYNativeAdListener nativeListener) {
        super(context, adSlot, nativeListener);
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        ArrayList<AdData> ads = response.ads;
        // A null list ends here with no callback, while an empty list still reaches the listener.
        if (ads == null) {
            return;
        }
        ArrayList nativeAds = new ArrayList<>();
        for (AdData ad : ads) {
            nativeAds.add(new NativeImageAdView(context, adSlot, ad));
        }
        if (nativeListener != null) {
            // The listener is called from the posted task on mainHandler, not from this method.
            mainHandler.post(new NativeAdLoadNotifier(this, nativeAds));
        }
    }
}
