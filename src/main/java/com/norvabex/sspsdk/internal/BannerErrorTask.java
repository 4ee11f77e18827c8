package com.norvabex.sspsdk.internal;

/**
 * Runnable that hands a banner load error to the owner's listener.
 */
public final class BannerErrorTask implements Runnable {
    public final BannerAdListenerWrapper owner;
    public final int error;
    public final String message;

    public BannerErrorTask(BannerAdListenerWrapper owner, int error, String message) {
        this.owner = owner;
        this.error = error;
        this.message = message;
    }

    @Override
    public void run() {
        owner.listener.onError(error, message);
    }
}
