package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

/**
 * MediaPlayer state holder of the SurfaceView splash player. States: -1 error, 0 idle,
 * 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed; targetState is the state asked for.
 */
public final class MediaPlayerController implements MediaPlayer.OnPreparedListener {
    public Context context;
    public MediaPlayer mediaPlayer;
    public int currentState = 0;
    public int targetState = 0;
    public Placeholder placeholder;
    public MediaPlayer.OnErrorListener errorListener;
    public MediaPlayer.OnPreparedListener playListener;
    public int videoWidth;
    public int videoHeight;
    public Uri pendingPath;

    public MediaPlayerController() {
    }

    public final void openVideo(Uri uri, SurfaceHolder holder) {
        pendingPath = uri;
        prepareDisplay(uri, holder);
    }

    /** Builds a new player for uri, shows it on holder (if any) and prepares it. */
    public final void prepareDisplay(Uri uri, SurfaceHolder holder) {
        if (uri == null) {
            return;
        }
        releaseDisplay();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mediaPlayer.setOnErrorListener(new PlayerErrorForwarder(this));
            mediaPlayer.setOnCompletionListener(new VideoCompletionListener(this));
            mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            if (holder != null && holder.getSurface() != null && holder.getSurface().isValid()) {
                mediaPlayer.setDisplay(holder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (Exception e) {
            Logger.error("ssp_media", "open video " + uri, e);
            currentState = -1;
            targetState = -1;
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 1, 0);
            }
        }
    }

    /** Releases the player (the display goes with it). */
    public final void releaseDisplay() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
        }
    }

    /** Asks for playback; starts at once when the player is ready for it. */
    public final void resume() {
        targetState = 3;
        if (mediaPlayer != null && (currentState == 2 || currentState == 4 || currentState == 5)) {
            startPlayback();
        }
    }

    public final void startPlayback() {
        mediaPlayer.start();
        currentState = 3;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        currentState = 2;
        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();
        if (playListener != null) {
            playListener.onPrepared(mp);
        }
        if (targetState == 3) {
            startPlayback();
        }
    }
}
