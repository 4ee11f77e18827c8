package com.norvabex.sspsdk.internal;

/**
 * Load listener of the reward view's image: a loaded image (result 1) releases the view's
 * readyLatch, which RewardInteractiveImageView waits for before it shows.
 */
public final class RewardViewHandler implements ObjectResultCallback {
    public final BaseRewardView view;

    public RewardViewHandler(BaseRewardView view) {
        this.view = view;
    }

    @Override
    public final void onResult(Object result) {
        if (Integer.valueOf(1).equals(result)) {
            view.readyLatch.countDown();
        }
    }
}
