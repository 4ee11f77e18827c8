/*
 * Relays the visibility monitor to the view: onAction marks it hidden and stops the wobble and the
 * shake callback; onDismiss marks it visible and resumes both if onStart has run.
 */
package com.norvabex.sspsdk.component.interaction;

import com.norvabex.sspsdk.internal.VisibilityChangeCallback;

public final class SharkVisibilityListener implements VisibilityChangeCallback {
    public final QySharkView view;

    public SharkVisibilityListener(QySharkView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.visible = false;
        QySharkView.stopRotation(view);
    }

    @Override
    public final void onDismiss() {
        view.visible = true;
        QySharkView.resumeRotation(view);
    }
}
