/*
 * Waits up to 1500 ms for the owner's latch and posts a RewardInteractiveShowTask only if the
 * latch opens in time; a timeout or an exception posts nothing.
 */
package com.norvabex.sspsdk.internal;

import java.util.concurrent.TimeUnit;

public final class LatchDelayTask implements Runnable {
    public final RewardInteractiveView owner;

    public LatchDelayTask(RewardInteractiveView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            if (owner.cdl.await(1500L, TimeUnit.MILLISECONDS)) {
                AdConstants.DEFAULT_INSTANCE.post(new RewardInteractiveShowTask(this));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
