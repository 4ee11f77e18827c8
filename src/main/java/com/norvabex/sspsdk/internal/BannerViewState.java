package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyVideoPlayOption;

/**
 * Holds the state and resources for a banner view showing an ad creative.
 */
public final class BannerViewState {
    public final AdData ad;
    public boolean autoPlay = true;
    public boolean loaded;
    public Bitmap coverBitmap;

    public QyVideoPlayOption videoPlayOption = QyVideoPlayOption.ALWAYS;
    public int width;
    public int height;
    public IQyBanner.IAdInteractionListener interactionListener;

    public BannerViewState(AdData ad) {
        this.ad = ad;
    }
}
