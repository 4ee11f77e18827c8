package com.norvabex.sspsdk.internal;

/**
 * 广告播放状态通知器
 */
public final class AdStatusNotifier implements Runnable {
    public final AdStateMachine owner;

    public final int code;

    public AdStatusNotifier(AdStateMachine owner, int code) {
        this.owner = owner;
        this.code = code;
    }

    @Override
    public void run() {
        if (owner.adSlot != null) {
            owner.adSlot.setPlayState(code);
        }
    }
}
