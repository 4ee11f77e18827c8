/*
 * Bridges ad events from the native SDK to this SDK's tracker, the banner's listener and its
 * download button. A show is reported as event 12. Both kinds of click are reported as event 21,
 * tagged with a click area of GRAPHIC or BUTTON, and both call onAdClick. A download status change
 * drives the download button's state and progress, while video status changes are ignored.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.component.button.DownloadButtonView;
import com.norvabex.unionsdk.QiNativeAd;

import java.util.HashMap;

public final class BannerAdEventListener implements QiNativeAd.AdEventListener {

    public final NativeAdAdapter holder;

    public BannerAdEventListener(NativeAdAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onAdShow(QiNativeAd qiNativeAd) {
        int adId = holder.ad.id;

        AdEventTracker.getInstance().dispatchAdEvent(12, holder.ad, null);

        IQyBanner.IAdInteractionListener listener = holder.listener;
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public final void onAdClicked(View view, QiNativeAd qiNativeAd) {
        int adId = holder.ad.id;

        // Holds only the click area entry, which lets the tracker tell an image click from a
        // button click.
        HashMap extras = new HashMap(1);
        extras.put(ReportKeys.KEY_CLICK_AREA, ClickType.GRAPHIC);
        AdEventTracker.getInstance().dispatchAdEvent(21, holder.ad, extras);

        IQyBanner.IAdInteractionListener listener = holder.listener;
        if (listener != null) {
            listener.onAdClick();
        }
    }


    @Override
    public final void onAdButtonClick(View view, QiNativeAd qiNativeAd) {
        int adId = holder.ad.id;

        HashMap extras = new HashMap(1);
        extras.put(ReportKeys.KEY_CLICK_AREA, ClickType.BUTTON);
        AdEventTracker.getInstance().dispatchAdEvent(21, holder.ad, extras);

        IQyBanner.IAdInteractionListener listener = holder.listener;
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public final void onAdStatusChanged(int status, QiNativeAd nad) {
        int adId = holder.ad.id;
        int s;
        // Status codes 1, 2, 5, 6 and 7 pass through unchanged; any other code, for example 3,
        // becomes 0. DownloadStatusNotifier switches on these same codes.
        switch (status) {
            case 1:
                s = 1;
                break;
            case 2:
                s = 2;
                break;
            case 5:
                s = 5;
                break;
            case 6:
                s = 6;
                break;
            case 7:
                s = 7;
                break;
            default:
                s = 0;
                break;
        }

        AdBannerView bannerView = this.holder.bannerView;
        int progress = nad.getApkDownloadProgress();
        DownloadButtonView downloadButton = bannerView.downloadButton;
        // Progress is set only in state 1, the downloading state; the other states just change the
        // button's look.
        if (downloadButton != null) {
            downloadButton.setState(s);
            if (s == 1) {
                // 下载中显示进度
                bannerView.downloadButton.setProgress(progress);
            }
        }
    }

    /**
     * Video status changes are deliberately ignored for banners.
     */
    @Override
    public final void onAdVideoStatusChanged(int status, long current, long total, String msg, QiNativeAd nad) {
    }

}
