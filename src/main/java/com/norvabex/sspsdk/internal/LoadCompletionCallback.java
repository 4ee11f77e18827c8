package com.norvabex.sspsdk.internal;

/**
 * Releases the loader's cdl only for result 1. Null or other values leave waiters blocked.
 */
public final class LoadCompletionCallback implements ObjectResultCallback {
    public final RewardInteractiveView loader;

    public LoadCompletionCallback(RewardInteractiveView rewardInteractiveView) {
        this.loader = rewardInteractiveView;
    }

    @Override
    public final void onResult(Object obj) {
        Integer num = (Integer) obj;
        if (num != null && num.intValue() == 1) {
            this.loader.cdl.countDown();
        }
    }
}
