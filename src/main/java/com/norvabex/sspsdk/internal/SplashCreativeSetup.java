/*
 * Runs on a posted task to turn the first AdData of a splash response into a SplashAd and its
 * SplashView. It copies display settings (skip, countdown style, logo, button type) from the ad's
 * ext JSON, its AdConfig and the slot, then builds a video or image content view, preferring a
 * cached local file when one exists. The result callback, in state 0, receives an empty creative
 * URL or an html creative. At the end the view's listener is tied to the same result callback.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.component.imageview2.QYImageView2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class SplashCreativeSetup implements Runnable {
    public final SplashAdLoader splash;
    /**
     * Must hold at least one AdData, since run reads element 0.
     */
    public final ArrayList items;

    public SplashCreativeSetup(SplashAdLoader splash, ArrayList items) {
        this.splash = splash;
        this.items = items;
    }

    @Override
    public final void run() {
        final SplashAdLoader splashLoader = splash;
        final AdData adData = (AdData) items.get(0);
        final SplashAd eventDispatcher
                = new SplashAd(splashLoader.context, splashLoader.adSlot);

        // The delegate is set before the URL check so the loader is linked even when setup stops
        // early.
        eventDispatcher.splashDelegate = new ConfigWrapper(splashLoader);
        if (StringUtils.isEmpty(adData.creativeUrl)) {
            Logger.error("ssp_splash","creative url is empty.", null);
            eventDispatcher.resultCallback.onStateChanged(0);
            return;
        }

        eventDispatcher.adData = adData;
        eventDispatcher.showDuration = adData.showDuration;
        eventDispatcher.clickArea = adData.splashAdConfig.pageIndex;
        adData.autoDownload = eventDispatcher.adSlot.isAutoDownloadInLandingPage();

        eventDispatcher.splashView = new SplashView(eventDispatcher.context);
        // A missing "isSkippable" key makes the splash skippable.
        boolean closeable = eventDispatcher.closeable = adData.getExtJson().optBoolean("isSkippable", true);
        SplashView splashView = eventDispatcher.splashView;
        QyAdSlot adSlot = eventDispatcher.adSlot;
        splashView.closeable = closeable;
        JSONObject extJson = splashView.json = adData.getExtJson();
        AdConfig config = adData.splashAdConfig;
        splashView.config = config;
        splashView.adData = adData;
        splashView.totalDuration = adData.showDuration;
        // A timerStyle of -1, or none, in the ext JSON falls back to the slot's timer style.
        if ((splashView.countdownType = extJson.optInt("timerStyle", -1)) == -1) {
            splashView.countdownType = adSlot.getTimerStyle();
        }
        splashView.logoRes = adSlot.getSplashLogo();

        // Pick the layout style from the style map entry 0 and the creative style.
        HashMap styleMap = splashView.config.endBtnAnimations;
        Integer style;
        int styleValue;
        // The lookup uses key 0, autoboxed to an Integer; a null or empty map, or no entry, counts
        // as style 0.
        if (styleMap != null && !styleMap.isEmpty() && (style = (Integer) splashView.config.endBtnAnimations.get(0)) != null) {
            styleValue = style;
        } else {
            styleValue = 0;
        }
        // Style 0 with template type 1, 2 or 3 gives button type 0; style 4 gives 2; every other
        // case gives 1. For example, style 0 with template 5 gives 1.
        layout: {
            if (styleValue == 0) {
                int creativeStyle = splashView.config.contentTemplateType;
                if (creativeStyle == 1 || creativeStyle == 2 || creativeStyle == 3) {
                    splashView.buttonType = 0;
                    break layout;
                }
            }
            if (styleValue != 4) {
                splashView.buttonType = 1;
            } else {
                splashView.buttonType = 2;
            }
        }

        AdData data = splashView.adData;
        String creativeUrl = data.creativeUrl;
        String creativeType = data.creativeType;
        if ("video".equals(creativeType)) {
            VideoSurfaceView videoView = new VideoSurfaceView(splashView.getContext());
            splashView.contentView = videoView;
            String cachedPath = ImageCacheManager.getInstance().findPath(creativeUrl, creativeType);
            // The cached path is used only if the file still exists; otherwise the remote URL is
            // streamed.
            if (cachedPath == null) {
                videoView.setVideoPath(creativeUrl);
            } else if (new File(cachedPath).exists()) {
                videoView.setVideoPath(cachedPath);
            } else {
                videoView.setVideoPath(creativeUrl);
            }
            MediaPlayer mediaPlayer = videoView.player.mediaPlayer;
            if (mediaPlayer != null) {
                // The splash video is muted, but only when the media player already exists at this
                // point.
                mediaPlayer.setVolume(0.0F, 0.0F);
            }
            VideoPreparedListener playListener = new VideoPreparedListener(splashView);
            MediaPlayerController player = videoView.player;
            player.playListener = playListener;
            player.errorListener = new VideoErrorHandler(splashView, creativeUrl, creativeType);
        } else if ("image".equals(creativeType)) {
            String cachedPath = ImageCacheManager.getInstance().findPath(creativeUrl, creativeType);
            QYImageView2 imageView = new QYImageView2(splashView.getContext());
            splashView.contentView = imageView;
            imageView.setCallback(new ImageViewCallback(splashView));
            // An empty path or a missing file falls back to loading the image from its URL.
            if (!TextUtils.isEmpty(cachedPath) && new File(cachedPath).exists()) {
                imageView.loadFile(cachedPath);
            } else {
                imageView.loadImage(creativeUrl);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("html".equals(creativeType)) {
            Log.e("ssp_splash", "interactiveStyle_1: error type");
            // Setup is not stopped here: contentView stays null, so the id step is skipped and the
            // listener is still assigned.
            eventDispatcher.resultCallback.onStateChanged(0);
        }
        View creativeView = splashView.contentView;
        if (creativeView != null) {
            // The fixed id lets other layout code find the creative view.
            creativeView.setId(R.id.qy_splash_main_creative);
        }

        eventDispatcher.splashView.listener = eventDispatcher.resultCallback;
    }
}
