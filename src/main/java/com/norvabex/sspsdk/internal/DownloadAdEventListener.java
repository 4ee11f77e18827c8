package com.norvabex.sspsdk.internal;

import android.view.View;

import com.norvabex.unionsdk.QiNativeAd;

/**
 * 原生广告事件回调，同步下载状态
 */
public final class DownloadAdEventListener implements QiNativeAd.AdEventListener {
    public final FullScreenNativeAdHolder owner;

    public DownloadAdEventListener(FullScreenNativeAdHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onAdVideoStatusChanged(int videoStatus, long currentPosition, long duration, String videoUrl, QiNativeAd ad) {

    }

    @Override
    public void onAdClicked(View adView, QiNativeAd ad) {
        TouchEventInfo touchEventInfo = new TouchEventInfo();
        touchEventInfo.touchSource = ClickType.GRAPHIC;
        ClickBean clickBean = new ClickBean(touchEventInfo);
        owner.reportClick(clickBean);
    }

    @Override
    public void onAdButtonClick(View adView, QiNativeAd ad) {
        // Button clicks take the same path as body clicks, so both are reported identically.
        onAdClicked(adView, ad);
    }

    @Override
    public void onAdShow(QiNativeAd ad) {
        owner.reportShow();
    }

    @Override
    public void onAdStatusChanged(int downloadStatus, QiNativeAd ad) {
        FullScreenAdController nativeAd = owner;
        int downloadProgress = ad.getApkDownloadProgress();
        if (nativeAd.downloadButton != null) {
            int state;
            // Statuses 1, 2, 5, 6 and 7 pass through unchanged. Every other status becomes 0, so
            // the button only receives these six states.
            switch (downloadStatus) {
                case 1:
                    state = 1;
                    break;
                case 2:
                    state = 2;
                    break;
                case 5:
                    state = 5;
                    break;
                case 6:
                    state = 6;
                    break;
                case 7:
                    state = 7;
                    break;
                default:
                    state = 0;
                    break;
            }

            nativeAd.downloadButton.setState(state);
            // Progress is pushed only in state 1; the other states do not update it.
            if (state == 1) {
                nativeAd.downloadButton.setProgress(downloadProgress);
            }
        }
    }


}
