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
    public final ArrayList items;

    public SplashCreativeSetup(SplashAdLoader splash, ArrayList items) {
        this.splash = splash;
        this.items = items;
    }

    @Override
    public final void run() {
        final SplashAdLoader splashLoader = splash;
        final AdData adData = (AdData) items.get(0);
        final EventDispatcher eventDispatcher
                = new EventDispatcher(splashLoader.context, splashLoader.adSlot);

        eventDispatcher.splashDelegate = new ConfigWrapper(splashLoader);
        if (StringUtils.isEmpty(adData.creativeUrl)) {
            Logger.error("ssp_splash","creative url is empty.", null);
            eventDispatcher.resultCallback.onResult(0);
            return;
        }

        eventDispatcher.adData = adData;
        eventDispatcher.showDuration = adData.showDuration;
        eventDispatcher.clickable = adData.splashAdConfig.pageIndex;
        adData.autoDownload = eventDispatcher.adSlot.isAutoDownloadInLandingPage();

        eventDispatcher.splashView = new SplashView(eventDispatcher.context);
        boolean closeable = eventDispatcher.closeable = adData.getExtJson().optBoolean("isSkippable", true);
        SplashView splashView = eventDispatcher.splashView;
        QyAdSlot adSlot = eventDispatcher.adSlot;
        splashView.closeable = closeable;
        JSONObject extJson = splashView.extJson = adData.getExtJson();
        SplashAdConfig config = adData.splashAdConfig;
        splashView.config = config;
        splashView.adData = adData;
        splashView.showDuration = adData.showDuration;
        splashView.interactionText = config.interactionText;
        splashView.description = config.description;
        if ((splashView.timerStyle = extJson.optInt("timerStyle", -1)) == -1) {
            splashView.timerStyle = adSlot.getTimerStyle();
        }
        splashView.splashLogo = adSlot.getSplashLogo();

        // Pick the layout style from the style map entry 0 and the creative style.
        HashMap styleMap = splashView.config.styleMap;
        Integer style;
        int styleValue;
        if (styleMap != null && !styleMap.isEmpty() && (style = (Integer) splashView.config.styleMap.get(0)) != null) {
            styleValue = style;
        } else {
            styleValue = 0;
        }
        layout: {
            if (styleValue == 0) {
                int creativeStyle = splashView.config.creativeStyle;
                if (creativeStyle == 1 || creativeStyle == 2 || creativeStyle == 3) {
                    splashView.layoutStyle = 0;
                    break layout;
                }
            }
            if (styleValue != 4) {
                splashView.layoutStyle = 1;
            } else {
                splashView.layoutStyle = 2;
            }
        }

        AdData data = splashView.adData;
        String creativeUrl = data.creativeUrl;
        String creativeType = data.creativeType;
        if ("video".equals(creativeType)) {
            VideoCreativeView videoView = new VideoCreativeView(splashView.getContext());
            splashView.creativeView = videoView;
            String cachedPath = CreativeCache.getInstance().getCachedPath(creativeUrl, creativeType);
            if (cachedPath == null) {
                videoView.setDataSource(creativeUrl);
            } else if (new File(cachedPath).exists()) {
                videoView.setDataSource(cachedPath);
            } else {
                videoView.setDataSource(creativeUrl);
            }
            MediaPlayer mediaPlayer = videoView.player.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0.0F, 0.0F);
            }
            SplashVideoPlayListener playListener = new SplashVideoPlayListener(splashView);
            VideoPlayer player = videoView.player;
            player.playListener = playListener;
            player.errorListener = new SplashVideoErrorListener(splashView, creativeUrl, creativeType);
        } else if ("image".equals(creativeType)) {
            String cachedPath = CreativeCache.getInstance().getCachedPath(creativeUrl, creativeType);
            QYImageView2 imageView = new QYImageView2(splashView.getContext());
            splashView.creativeView = imageView;
            imageView.setLoadListener(new SplashImageLoadListener(splashView));
            if (!TextUtils.isEmpty(cachedPath) && new File(cachedPath).exists()) {
                imageView.loadFile(cachedPath);
            } else {
                imageView.loadUrl(creativeUrl);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if ("html".equals(creativeType)) {
            Log.e("ssp_splash", "interactiveStyle_1: error type");
            splashView.resultCallback.onResult(0);
        }
        View creativeView = splashView.creativeView;
        if (creativeView != null) {
            creativeView.setId(R.id.qy_splash_main_creative);
        }

        eventDispatcher.splashView.resultCallback = eventDispatcher.resultCallback;
    }
}
