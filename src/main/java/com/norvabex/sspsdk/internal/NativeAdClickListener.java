/*
 * Click listener that forwards each click, with its fixed click type and the clicked view, to
 * BaseNativeAd.handleAdClick for its ad.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

public final class NativeAdClickListener implements View.OnClickListener {
    public final BaseNativeAd nativeAd;
    public final ClickType clickType;

    public NativeAdClickListener(BaseNativeAd ad,
                          ClickType type) {
        this.nativeAd = ad;
        this.clickType = type;
    }

    @Override
    public final void onClick(View view) {
        BaseNativeAd.handleAdClick(this.nativeAd, this.clickType, view);
    }
}
