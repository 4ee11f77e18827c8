/*
 * Runnable that animates one arrow of a breathing ring view, chosen by index.
 */
package com.norvabex.sspsdk.internal;

/**
 * 播放箭头动画任务
 */
public final class ElementDispatchTask implements Runnable {
    public final BreathingRingView owner;
    public final int index;

    public ElementDispatchTask(BreathingRingView owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        // index must be within owner.arrows when the task runs.
        BreathingRingView.animateArrow(owner, owner.arrows[index]);
    }
}
