/*
 * Shows a dialog that fills the whole window over the task page. On create it centres and
 * stretches the window to match its parent, dims what lies behind, sets an animation style,
 * removes the decor view's padding, and turns off cancelling. Each time the window gains focus,
 * immersive sticky flags hide the status and navigation bars again.
 */
package com.norvabex.sspsdk.internal;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvabex.sspsdk.R;
import com.norvabex.sspsdk.ssp.taskpage.QyTaskPageActivity;

/**
 * Base dialog shown full screen over the task page.
 */
public abstract class FullScreenDialog extends Dialog {

  public FullScreenDialog(QyTaskPageActivity activity) {
    super(activity, R.style.qy_custom_dialog_style);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();

      params.gravity = Gravity.CENTER;

      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.MATCH_PARENT;

      // dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added below; 0.6 is a
      // partial darkening on the 0 to 1 scale.
      params.dimAmount = 0.6F;
      window.setAttributes(params);

      window.setWindowAnimations(R.style.qy_full_screen_dialog_animation);

      window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

      // Clear the default padding of DecorView
      window.getDecorView().setPadding(0, 0, 0, 0);
    }
    // With both calls, neither the back key nor a touch outside closes the dialog, so only code
    // that dismisses it can close it.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }

  @Override
  public final void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The flags are reapplied on every focus gain, not only at creation, so the bars are hidden
    // again whenever focus returns to the dialog.
    if (hasFocus) {
      Window window = getWindow();
      if (window != null) {
        // Immersive sticky full screen with the navigation bar hidden
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      }
    }
  }

}
