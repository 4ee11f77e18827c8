/*
 * Receives every MediaPlayer callback for one player and hands most of them to the SDK's shared
 * executor, tied to one AdSession. Buffering start arms message 110 on eventHandler after
 * bufferTimeoutMs, and buffering end or preparation cancels it. The constructor builds
 * eventHandler on a lazily started shared HandlerThread and posts MediaPlayerSetupRunnable to
 * mainHandler, so setup runs later on that handler's thread.
 */
package com.norvabex.sspsdk.internal;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards MediaPlayer callbacks as tasks run on SharedInstances.instance, and only while
 * listener is non-null. It also runs a buffering timeout on a shared callback thread.
 */
public final class VideoPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Delay in milliseconds before message 110 fires once buffering starts; 20000 is 20 seconds.
     * It is shared by all instances.
     */
    public static int bufferTimeoutMs = 20000;

    public final Handler mainHandler;
    public final CallbackHandler eventHandler;
    public int state = 0;
    public MediaPlayer mediaPlayer = null;
    public AdSession listener = null;
    /**
     * Only onPrepared checks this flag, so preparation is not reported after release.
     */
    public final AtomicBoolean released = new AtomicBoolean(false);

    public VideoPlayerListener(AdSession listener) {
        Looper callbackLooper;
        // One callback thread is shared by all instances. It is created lazily under the
        // SdkHandlerThreads lock so it starts only once.
        synchronized (SdkHandlerThreads.class) {
            if (SdkHandlerThreads.playerCallbackThread == null) {
                SdkHandlerThreads.playerCallbackThread = new HandlerThread("ssp_player_callback");
                SdkHandlerThreads.playerCallbackThread.start();
            }
            callbackLooper = SdkHandlerThreads.playerCallbackThread.getLooper();
        }
        this.eventHandler = new CallbackHandler(this, callbackLooper);
        this.listener = listener;

        Looper playerCallbackLooper = SdkHandlerThreads.getPlayerCallbackLooper();
        this.mainHandler = new Handler(playerCallbackLooper);
        this.mainHandler.post(new MediaPlayerSetupRunnable(this));
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            SharedInstances.instance.execute(new ConfigReadTask(this, percent));
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            SharedInstances.instance.execute(new AdStatusUpdateTask(this));
        }
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            SharedInstances.instance.execute(new PlayerErrorTask(this, what, extra));
        }
        // Returning true tells MediaPlayer the error was handled, so it does not then call
        // onCompletion.
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (listener != null) {
            SharedInstances.instance.execute(new PlayerStateTask(this, what, extra));
        }
        // buffering start arms a timeout message, buffering end cancels it
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // The timeout is armed even when listener is null, and only buffering end or
            // onPrepared removes it.
            eventHandler.sendEmptyMessageDelayed(110, bufferTimeoutMs);

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            eventHandler.removeMessages(110);
        }
        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        if (listener != null && !released.get()) {
            // A prepared player cancels any pending buffering timeout before the state change is
            // forwarded.
            eventHandler.removeMessages(110);
            SharedInstances.instance.execute(new ControllerStateTask(this));
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (listener != null) {
            SharedInstances.instance.execute(new PlayerStartTask(this, width, height));
        }
    }
}
