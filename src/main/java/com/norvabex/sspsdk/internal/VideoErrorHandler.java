/*
 * Handles MediaPlayer errors by removing the cached video at filePath from ImageCacheManager and
 * from disk, then reporting state 0 to the view's listener.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 视频播放出错时删除缓存文件并通知监听器
 */
public final class VideoErrorHandler implements MediaPlayer.OnErrorListener {

    public final SplashView view;
    public final String filePath;
    public final String url;

    public VideoErrorHandler(SplashView view, String filePath, String url) {
        this.view = view;
        this.filePath = filePath;
        this.url = url;
    }


    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        File file = new File(filePath);
        ImageCacheManager.getInstance().removeFile(file, url);
        file.delete();
        if (view.listener != null) {
            view.listener.onStateChanged(0);
        }
        // Returning false marks the error as unhandled, so MediaPlayer then calls its
        // OnCompletionListener.
        return false;
    }
}
