package com.norvabex.sspsdk.internal;

/**
 * Holds only a reference to the reward page container.
 */
public final class ViewRef {
    public final RewardPageView container;

    public ViewRef(RewardPageView container) {
        this.container = container;
    }
}
