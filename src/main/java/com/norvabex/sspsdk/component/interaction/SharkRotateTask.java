/*
 * Sets the view's rotation to 15° or -15° according to its clockwise flag, flips the flag, and
 * reposts itself after 300 ms, looping until it is removed from the handler.
 */
package com.norvabex.sspsdk.component.interaction;

/**
 * Periodic rotation alternating between ±15°.
 */
public final class SharkRotateTask implements Runnable {
    public final QySharkView view;

    public SharkRotateTask(QySharkView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setRotation(view.clockwise ? 15f : -15f);
        view.clockwise = !view.clockwise;
        view.handler.postDelayed(this, 300L);
    }
}
