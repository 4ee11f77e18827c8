/*
 * Handler on a given looper that forwards messages to a MessageCallback held only weakly, so
 * queued messages do not keep the callback reachable.
 */
package com.norvabex.sspsdk.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 持有{@code MessageCallback}弱引用的{@code Handler}。
 *
 */
public final class WeakMessageHandler extends Handler {

    public final WeakReference targetRef;

    public WeakMessageHandler(Looper looper, MessageCallback target) {
        super(looper);
        this.targetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback taskTarget = (MessageCallback) targetRef.get();
        // A message is dropped silently when the callback has been collected or the message is
        // null.
        if (taskTarget != null && msg != null) {
            taskTarget.handleMessage(msg);
        }
    }
}
