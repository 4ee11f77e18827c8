package com.norvabex.sspsdk.internal;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's start-up messages, run by MessageHandler on the main thread: 2 (sent by QySdk.init)
 * fetches the app config and sends the start pingback; 1 (sent once, when the config has answered
 * or failed) runs the background start-up. config is the network config of that answer.
 */
public final class ConfigDispatcher {
    public static volatile ConfigDispatcher instance;
    public final AtomicBoolean dispatched = new AtomicBoolean(false);
    public NetworkConfig config;
    /** Kept here, as the handler holds it only weakly. */
    public final MessageHandler callback = new MessageHandler();
    public final WeakMessageHandler handler = new WeakMessageHandler(Looper.getMainLooper(), callback);

    public static ConfigDispatcher getInstance() {
        if (instance == null) {
            synchronized (ConfigDispatcher.class) {
                if (instance == null) {
                    instance = new ConfigDispatcher();
                }
            }
        }
        return instance;
    }
}
