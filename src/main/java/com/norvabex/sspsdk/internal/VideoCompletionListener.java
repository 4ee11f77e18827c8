package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;

/** 视频播放完成监听器：将播放器状态标记为已完成(state = 5)。 */
public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaPlayerController owner;

    public VideoCompletionListener(MediaPlayerController controller) {
        owner = controller;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        owner.currentState = 5;
        owner.targetState = 5;
    }
}
