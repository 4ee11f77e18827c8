package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's main-thread runner: work handed to it runs on the main looper.
 */
public final class AdConstants {
    public static final AdConstants DEFAULT_INSTANCE = new AdConstants();
    public static final AdConstants defaultInstance = DEFAULT_INSTANCE;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void post(Runnable action) {
        handler.post(action);
    }

    public final void execute(Runnable action) {
        handler.post(action);
    }

    /**
     * Runs the action at once when called on the main thread, else posts it.
     */
    public final void runOnUiThread(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            handler.post(action);
        }
    }
}
