package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.media.MediaPlayer;

import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.QyAdSlot;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Request callback of an interactive (adType 3) native ad: builds the NativeAdImpl of the first
 * ad (a video ad gets its player view) and reports it, or an error; error 11 on timeout.
 */
public final class InteractiveAdRequest extends BaseAdRequest {
    public final SplashTimeoutTask timeoutTask = new SplashTimeoutTask(this);
    /** Only the first result (ads, error or timeout) reaches the listener. */
    public final AtomicBoolean finished = new AtomicBoolean(false);

    public InteractiveAdRequest(Context context, QyAdSlot adSlot, IQYNative.QYNativeAdListener listener) {
        super(context, adSlot, listener);
    }

    @Override
    public final void onSuccess(AdSlotInfo response) {
        if (response == null || response.ads == null || response.ads.isEmpty()) {
            notifyError(response, 3, "no ad");
            return;
        }
        AdData ad = (AdData) response.ads.get(0);
        NativeAdImpl nativeAd = new NativeAdImpl(context, adSlot, ad);
        if (ad.isVideo()) {
            VideoSurfaceView videoView = new VideoSurfaceView(context);
            nativeAd.nativeVideoView = videoView;
            nativeAd.adView = videoView;
            String path = ImageCacheManager.getInstance().findPath(ad.videoUrl, "video");
            boolean cached = !StringUtils.isEmpty(path) && new File(path).exists();
            videoView.player.errorListener = new VideoErrorListener(cached ? path : "", ad.videoUrl,
                    new AdBundle(this, nativeAd, response));
            // A video ad is reported once its player is prepared; a player error fails the load.
            final NativeAdImpl readyAd = nativeAd;
            videoView.player.playListener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    notifyLoaded(readyAd);
                }
            };
            videoView.setVideoPath(cached ? path : ad.videoUrl);
            return;
        }
        notifyLoaded(nativeAd);
    }

    public final void notifyLoaded(NativeAdImpl nativeAd) {
        ArrayList ads = new ArrayList(1);
        ads.add(nativeAd);
        mainHandler.removeCallbacks(timeoutTask);
        if (nativeListener != null && finished.compareAndSet(false, true)) {
            mainHandler.post(new NativeAdLoadNotifier(this, ads));
        }
    }

    @Override
    public final void onFailure(AdSlotInfo response, int code, String msg) {
        notifyError(response, code, msg);
    }

    public final void notifyError(AdSlotInfo response, int code, String msg) {
        mainHandler.removeCallbacks(timeoutTask);
        if (finished.compareAndSet(false, true)) {
            super.onFailure(response, code, msg);
        }
    }
}
