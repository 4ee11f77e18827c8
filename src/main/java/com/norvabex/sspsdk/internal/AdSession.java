package com.norvabex.sspsdk.internal;

/**
 * Links a player (VideoPlayerListener) to the view whose state it drives.
 */
public final class AdSession {
    public final AdStateMachine status;

    public AdSession(AdStateMachine status) {
        this.status = status;
    }
}
