package com.norvabex.sspsdk.component.interaction;

import com.norvabex.sspsdk.internal.ActionCallback2;

public final class TwistVisibilityListener implements ActionCallback2 {
    public final QyTwistView view;

    public TwistVisibilityListener(QyTwistView view) {
        this.view = view;
    }

    @Override
    public final void onAction() {
        // onAction is treated as hidden. active is left unchanged so onDismiss can restart
        // listening.
        view.visible = false;
        QyTwistView.stopListening(view);
    }

    @Override
    public final void onDismiss() {
        view.visible = true;
        view.startListening();
    }
}
