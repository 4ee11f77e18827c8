/*
 * Runs actions on the main thread, inline when already there and queued otherwise.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * @ClassName: UiThreadRunner
 * @Description: 在UI线程执行实现Runnable接口的对象。
 */
public final class UiThreadRunner {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void runOnUiThread(Runnable action) {
        try {
            // Exceptions from an inline run are logged rather than thrown; queued actions fail
            // outside this try.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run();
            } else {
                mainHandler.post(action);
            }
        } catch (Exception e) {
            Logger.error("ssp_sdk", "run ui error", e);
        }
    }

    /**
     * Always queues, so even on the main thread the action runs after the current message.
     */
    public final void post(Runnable action) {
        mainHandler.post(action);
    }

    public final void execute(Runnable action) {
        runOnUiThread(action);
    }
}
