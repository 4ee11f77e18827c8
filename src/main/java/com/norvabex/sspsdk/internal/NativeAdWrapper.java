/*
 * Full-screen ad that also holds a union native ad object and releases it when destroyed.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.unionsdk.QiNativeAd;

/**
 * 持有联盟原生广告对象的全屏广告，销毁时一并释放。
 */
public final class NativeAdWrapper extends FullScreenAd {

    public QiNativeAd nativeAd;

    public NativeAdWrapper(AdData adData, QyAdSlot qyAdSlot, QiNativeAd nativeAd, Context context,
                           FullScreenNativeAdHolder holder) {
        super(adData, qyAdSlot, context, holder);
        this.nativeAd = nativeAd;
    }

    @Override
    public void destroy() {
        // Nulling the field after destroying it makes repeated destroy calls do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
