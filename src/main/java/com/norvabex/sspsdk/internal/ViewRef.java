package com.norvabex.sspsdk.internal;

/**
 * Holds only a reference to the reward page container.
 */
public final class ViewRef {
    public final AdController container;

    public ViewRef(AdController container) {
        this.container = container;
    }
}
