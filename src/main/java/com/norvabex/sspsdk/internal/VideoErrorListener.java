package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

import java.io.File;

/** 视频错误监听器：播放器报错时清理缓存文件并回调广告错误信息。 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    public final String filePath;
    public final String videoUrl;
    public final AdBundle callback;

    public VideoErrorListener(String filePath, String videoUrl, AdBundle callback) {
        this.filePath = filePath;
        this.videoUrl = videoUrl;
        this.callback = callback;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        File file = new File(filePath);
        ImageCacheManager.getInstance().removeFile(file, videoUrl);
        file.delete();
        callback.request.notifyError(callback.config, 9, "video err:" + what + "," + extra);
        return false;
    }
}
