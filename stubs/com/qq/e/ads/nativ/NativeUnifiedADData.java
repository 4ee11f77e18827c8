// Stand-in of the GDT ad network SDK (an outside ad service): a self-rendered image ad with its position's data (description, icon, image, app facts); the host's views become the ad, and an app ad asks before it "downloads".
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.LoadedAd;

import java.util.ArrayList;
import java.util.List;

import standin.PlainAdView;

public class NativeUnifiedADData implements LoadedAd.Holder {
    public static final int PATTERN_IMAGE = 1;
    public static final int APP_STATUS_NONE = 0;
    public static final int APP_STATUS_DOWNLOADING = 4;
    public static final int APP_STATUS_DOWNLOADED = 8;

    private final LoadedAd ad;
    private volatile NativeADEventListener eventListener;
    private volatile DownloadConfirmListener downloadConfirmListener;
    private volatile int appStatus = APP_STATUS_NONE;
    private volatile int progress;

    NativeUnifiedADData(LoadedAd ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return ad.position.data.optString("description");
    }

    public String getIconUrl() {
        return ad.position.data.optString("icon");
    }

    public String getImgUrl() {
        return ad.position.data.optString("image");
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    public int getAppScore() {
        return ad.position.data.optInt("score", 0);
    }

    public int getAdPatternType() {
        return ad.position.data.optInt("image_mode", PATTERN_IMAGE);
    }

    public boolean isAppAd() {
        return ad.position.appAd;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return isAppAd() ? new NativeUnifiedADAppMiitInfo(ad.title, ad.position.data) : null;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    /** Clicks on the given views are the ad's clicks (an app ad then downloads); the container on screen is its show. */
    public void bindAdToView(final Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews, List<View> customClickViews) {
        ImageView logo = new ImageView(context);
        logo.setImageBitmap(PlainAdView.logo());
        container.addView(logo, logoParams == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) : logoParams);
        View.OnClickListener click = v -> click(context);
        setOnClick(clickViews, click);
        setOnClick(customClickViews, click);
        // Exposure is judged after the binding call returns, so a listener set right after it hears it.
        PlainAdView.whenAttached(container, () -> LoadedAd.MAIN.post(() -> {
            NativeADEventListener l = eventListener;
            if (l != null) l.onADExposed();
        }));
    }

    private static void setOnClick(List<View> views, View.OnClickListener click) {
        if (views != null) {
            for (View view : views) {
                view.setOnClickListener(click);
            }
        }
    }

    private void click(Context context) {
        NativeADEventListener l = eventListener;
        if (l != null) l.onADClicked();
        if (!isAppAd() || appStatus != APP_STATUS_NONE) {
            return;
        }
        DownloadConfirmListener confirm = downloadConfirmListener;
        if (confirm == null) {
            download();
            return;
        }
        confirm.onDownloadConfirm(context instanceof Activity ? (Activity) context : null, 0, "", new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                download();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /** The stand-in "downloads" at once: downloading, then downloaded. */
    private void download() {
        progress = 0;
        changeStatus(APP_STATUS_DOWNLOADING);
        progress = 100;
        changeStatus(APP_STATUS_DOWNLOADED);
    }

    private void changeStatus(int status) {
        appStatus = status;
        NativeADEventListener l = eventListener;
        if (l != null) l.onADStatusChanged();
    }

    /** An image ad has no video: the media view stays empty and no video callback comes. */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener listener) {
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    @Override
    public LoadedAd loadedAd() {
        return ad;
    }

    public void destroy() {
        ad.destroyed = true;
    }
}
