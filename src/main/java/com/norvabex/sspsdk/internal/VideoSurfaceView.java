/*
 * A SurfaceView that owns a MediaPlayerController and drives it from the view lifecycle. The
 * constructor registers a SurfaceHolderCallback and resets the player states to 0. setVideoPath
 * turns the path into a Uri and opens it on the holder field as it stands. Attaching and regaining
 * focus resume playback, losing focus pauses it and sets the target state to 4, and detaching
 * releases the player.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

/**
 * @ClassName VideoSurfaceView
 * @Description 封装载体 SurfaceView 的视频播放组件
 */
public final class VideoSurfaceView extends SurfaceView {
    /** 播放器 */
    public final MediaPlayerController player = new MediaPlayerController();
    /** SurfaceView 控制接口 */
    public SurfaceHolder holder;

    /**
     * 构造方法
     *
     * @param context the context
     */
    public VideoSurfaceView(Context context) {
        super(context);

        // build surface holder calls
        SurfaceHolderCallback surfaceHolderCallback = new SurfaceHolderCallback(this);
        // The callback receives this view, so surface events can reach this view's player and
        // holder.
        getHolder().addCallback(surfaceHolderCallback);

        // initial player and surface view holder context
        player.context = context;
        player.currentState = 0;
        player.targetState = 0;
        Placeholder transBG = new Placeholder();
        // A fresh Placeholder is attached on each construction.
        player.placeholder = transBG;

        // 重要：允许播放层在其他层的上面
        setZOrderMediaOverlay(true);
    }

    /**
     * 设置视频地址
     *
     * @param path 视频地址
     */
    public final void setVideoPath(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }

        if (path.startsWith("/")) {
            File videoFile = new File(path);
            if (videoFile.exists() && videoFile.isFile()) {
                path = Uri.fromFile(videoFile).toString();
            }
        } else if (path.startsWith("android.resource://")) {
            Uri androidResourceUri = Uri.parse(path);
            Uri.Builder builder = new Uri.Builder();
            // Rebuilt from authority and path only, so any query or fragment in the resource URI
            // is dropped.
            builder.scheme("android.resource").authority(androidResourceUri.getAuthority()).path(androidResourceUri.getPath());
            path = builder.build().toString();
        }

        Uri uri = Uri.parse(path);
        if (uri != null) {
            player.openVideo(uri, holder);
        }
    }

    /**
     * 当 View 被从 window 中 attached
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        player.resume();
    }

    /**
     * 当 View 从 window 中detach
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    /**
     * 当window focus改变（比如被home键，power键，进程切换等）时被调用
     */
    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            // 失去 Focus 暂停后，重新获得 focus 时需要重新播放。
            player.resume();
            return;
        }
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            int state = player.currentState;
            // Pauses only when the state is not -1, 0 or 1 and the player reports playing; the
            // state is then set to 4.
            if (state != -1 && state != 0 && state != 1 && mediaPlayer.isPlaying()) {
                player.mediaPlayer.pause();
                player.currentState = 4;
            }
        }
        // The target state becomes 4 even when there is no player.
        player.targetState = 4;
    }

    /**
     * 释放播放器
     */
    public final void releasePlayer() {
        try {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer != null) {
                // reset runs before release, and afterwards the field is nulled and both states
                // return to 0, so a later call does nothing.
                mediaPlayer.reset();
                player.mediaPlayer.release();
                player.mediaPlayer = null;
                player.currentState = 0;
                player.targetState = 0;
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so detaching never throws from here.
            e.getMessage();
        }
    }
}
