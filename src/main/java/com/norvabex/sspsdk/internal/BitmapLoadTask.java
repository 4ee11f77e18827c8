/*
 * Runnable that reads a video frame for the view's creativeId through VideoThumbnailLoader on
 * whichever thread runs it, then posts a BitmapSetter carrying that frame to
 * AdConstants.defaultInstance.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

public final class BitmapLoadTask implements Runnable {
    public final BannerVideoView task;

    public BitmapLoadTask(BannerVideoView imageView) {
        this.task = imageView;
    }

    @Override
    public final void run() {
        BannerVideoView view = this.task;
        Bitmap frame = VideoThumbnailLoader.loadVideoFrame(view.creativeId);
        AdConstants.defaultInstance.post(new BitmapSetter(view, frame));
    }
}
