/*
 * Relays the visibility monitor to the view: onAction marks it hidden and stops sensor listening;
 * onDismiss marks it visible and starts listening, which takes effect only once onStart has run.
 */
package com.norvabex.sspsdk.component.interaction;

import com.norvabex.sspsdk.internal.VisibilityChangeCallback;

public final class TwistVisibilityListener implements VisibilityChangeCallback {
    public final QyTwistView view;

    public TwistVisibilityListener(QyTwistView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        view.visible = false;
        QyTwistView.stopListening(view);
    }

    @Override
    public final void onDismiss() {
        view.visible = true;
        view.startListening();
    }
}
