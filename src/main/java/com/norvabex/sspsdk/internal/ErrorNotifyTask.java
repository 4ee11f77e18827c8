/*
 * Runnable that passes an error code and message to the owner's native listener and swallows
 * anything the listener throws, so the running thread is not disrupted.
 */
package com.norvabex.sspsdk.internal;

/**
 * error回调
 */
public final class ErrorNotifyTask implements Runnable {
    public final BaseAdRequest owner;
    public final int code;
    public final String message;

    public ErrorNotifyTask(BaseAdRequest owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        try {
            // A null nativeListener also lands in the catch, through a NullPointerException.
            owner.nativeListener.onError(code, message);
        } catch (Throwable ignored) {
        }
    }
}
