/*
 * When a PopupWindow is dismissed, sets the alpha of the window of the Activity behind the anchor
 * view back to 1.0, fully opaque.
 */
package com.norvabex.sspsdk.internal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public final class PopupAlphaResetListener implements PopupWindow.OnDismissListener {
  public final View anchorView;

  public PopupAlphaResetListener(View anchorView) {
    this.anchorView = anchorView;
  }

  @Override
  public final void onDismiss() {
    Context context = this.anchorView.getContext();

    try {
      // DisplayUtils resolves the anchor's context to its Activity; without one nothing changes,
      // and any exception is discarded.
      Activity activity = DisplayUtils.getActivity(context);
      if (activity != null) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0F;
        window.setAttributes(layoutParams);
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }
}
