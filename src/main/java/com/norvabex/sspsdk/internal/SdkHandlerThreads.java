package com.norvabex.sspsdk.internal;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 后台线程管理。
 */
public abstract class SdkHandlerThreads {

    public static HandlerThread workerThread;
    public static HandlerThread playerThread;
    public static HandlerThread decodeThread;
    public static HandlerThread playerCallbackThread;
    public static HandlerThread emptyViewThread;

    /**
     * Synchronized so the thread is created and started only once. getLooper blocks until the
     * thread's looper is ready.
     */
    public static synchronized Looper getPlayerCallbackLooper() {
        if (playerCallbackThread == null) {

            playerCallbackThread = new HandlerThread("ssp_player_callback");
            playerCallbackThread.start();
        }

        return playerCallbackThread.getLooper();
    }
}
