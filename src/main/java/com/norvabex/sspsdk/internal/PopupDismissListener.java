/*
 * Click listener that dismisses its PopupWindow. It checks isShowing first, so clicking an already
 * hidden popup does nothing.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;
import android.widget.PopupWindow;

public final class PopupDismissListener implements View.OnClickListener {
    public final PopupWindow popup;

    public PopupDismissListener(PopupWindow popupWindow) {
        this.popup = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        if (this.popup.isShowing()) {
            this.popup.dismiss();
        }
    }
}
