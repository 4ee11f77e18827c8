package com.norvabex.sspsdk.internal;

/**
 * Delivers code and message to owner.listener.onError when run, so the call happens on whichever
 * thread runs it.
 */
public final class RewardVideoErrorNotifyTask implements Runnable {
    public final RewardVideoCallbackAdapter owner;

    public final int code;

    public final String message;

    public RewardVideoErrorNotifyTask(RewardVideoCallbackAdapter owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        owner.listener.onError(code, message);
    }
}
