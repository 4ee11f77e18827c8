package com.norvabex.sspsdk.internal;

import android.os.Message;

/**
 * Callback for a single android.os.Message.
 */
public interface MessageCallback {
    void handleMessage(Message message);
}
