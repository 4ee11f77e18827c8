/*
 * Passes a click on the action view to the popup listener's onActionClick, and does nothing if no
 * listener is set at click time.
 */
package com.tapsdk.tapad.internal.reward.views;

import android.view.View;

public final class ActionClickListener implements android.view.View.OnClickListener {
    public final RewardPopupWindow popup;

    public ActionClickListener(RewardPopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View actionView) {
        if (popup.listener != null) {
            popup.listener.onActionClick();
        }
    }
}
