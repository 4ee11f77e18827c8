/*
 * Makes one delayed attempt to attach the owner's overlay and, on success, does what start does:
 * reports completion for a zero-length ad or starts the tick.
 */
package com.tapsdk.tapad.group.ads;

import android.os.SystemClock;

/**
 * 延迟重试挂载悬浮层的任务，成功后按计时状态上报或开始计时。
 */
public final class RetryShowTask implements Runnable {

    public final FloatAdManager owner;

    public RetryShowTask(FloatAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Ends at once after stop, or when an earlier retry or a resume has already attached the
        // overlay.
        if (owner.released || owner.container != null) {
            return;
        }
        boolean posted = owner.showOverlay();
        if (posted) {
            if (owner.countdownDone) {
                owner.refreshOverlay();
                if (!owner.completedReported) {
                    owner.completedReported = true;
                    owner.listener.onCompleted(owner);
                }
                if (!owner.shownReported) {
                    owner.shownReported = true;
                    owner.listener.onShown(owner);
                }
            } else if (!owner.released && !owner.countdownDone && owner.paused) {
                owner.paused = false;
                owner.resumeTimeMs = SystemClock.elapsedRealtime();
                owner.mainHandler.removeCallbacks(owner.tickTask);
                owner.mainHandler.post(owner.tickTask);
            }
        }
    }
}
