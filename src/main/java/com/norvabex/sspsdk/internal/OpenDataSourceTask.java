package com.norvabex.sspsdk.internal;

import android.net.Uri;

/**
 * Gives the player its data source and starts preparing it.
 */
public final class OpenDataSourceTask implements Runnable {
    public final VideoPlayerListener player;
    public final String url;
    public final int adId;

    public OpenDataSourceTask(VideoPlayerListener player, String url, int adId) {
        this.player = player;
        this.url = url;
        this.adId = adId;
    }

    @Override
    public final void run() {
        try {
            player.mediaPlayer.setDataSource(SdkContext.appContext, Uri.parse(url));
            player.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error("ssp_media", adId + ", open " + url, e);
            player.onError(player.mediaPlayer, -1, 0);
        }
    }
}
