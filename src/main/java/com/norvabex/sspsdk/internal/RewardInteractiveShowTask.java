/*
 * Runnable that shows RewardInteractiveView for the holder's owner, read at run time rather than
 * at construction.
 */
package com.norvabex.sspsdk.internal;

public final class RewardInteractiveShowTask implements Runnable{
    public final LatchDelayTask holder;

    public RewardInteractiveShowTask(LatchDelayTask holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        RewardInteractiveView.show(this.holder.owner);
    }
}
