/*
 * Connects a VideoAdView's TextureView to its video player. On the first available texture it
 * keeps that texture, wraps it in a Surface and, if no player exists yet, builds a VideoPlayer
 * from the view's URLs plus a User-Agent header. It then attaches the surface and, on the first
 * pass, prepares playback and dispatches ad event 1. Later textures are swapped for the kept one,
 * so the player keeps one surface when the view is reattached.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import java.util.HashMap;

/**
 * Video player surface listeners.
 */
public final class PlayerSurfaceListener implements TextureView.SurfaceTextureListener {

    public final VideoAdView owner;

    public PlayerSurfaceListener(VideoAdView videoAdView) {
        owner = videoAdView;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        int adId = owner.adId;
        // Only the first texture is stored. Every later availability takes the else branch and
        // reuses it.
        if (owner.surfaceTexture == null) {
            owner.surfaceTexture = surfaceTexture;
            if (owner.surface == null) {
                owner.surface = new Surface(owner.surfaceTexture);
            }
            if (owner.player == null) {
                VideoAdView videoAdView = owner;
                videoAdView.player = new VideoPlayer(videoAdView.playerListener);
                VideoPlayer player = videoAdView.player;
                player.setUrlCount = 0;
                player.id = videoAdView.adId;
                // Both the main and the fallback URL go through toHttps.
                player.url = ViewUtils.toHttps(videoAdView.videoUrl);
                player.fallbackUrl = ViewUtils.toHttps(videoAdView.playUrl);
                HashMap headers = new HashMap(1);
                player.headers = headers;
                DeviceInfo deviceInfo = DeviceInfo.instance;
                headers.put("User-Agent", deviceInfo.getUserAgent() + ";QYPlayer/Android/" + deviceInfo.getAppVersion());
                player.onlyAudio = videoAdView.audioOnly;
                player.setUrl();
            }
            owner.player.mediaPlayer.setSurface(owner.surface);
            // playState and loadState act as once-only flags, where 0 means not yet done. Prepare
            // and the load event therefore run at most once while these stay set.
            if (owner.playState == 0) {
                owner.playState = 1;
                owner.player.prepare();
                if (owner.loadState == 0) {
                    owner.loadState = 1;
                    AdEventTracker instance = AdEventTracker.getInstance();
                    VideoAdView videoAdView = owner;
                    instance.dispatchAdEvent(1, videoAdView.adItem, null);
                }
            }
        } else {
            owner.textureView.setSurfaceTexture(owner.surfaceTexture);
        }
        // Monitoring starts on every availability, whether the texture is new or restored.
        owner.startMonitoring();
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        int adId = owner.adId;
        // Returns false once a texture is stored, which tells Android not to release it. This is
        // what lets the else branch above hand the texture back later.
        return owner.surfaceTexture == null;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
