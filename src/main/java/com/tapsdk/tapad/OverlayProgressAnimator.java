/*
 * Steps a download overlay's progress toward a target by 0.01 per run, re-posting itself every 40
 * ms through the overlay's handler. When the target is reached it sets the exact target, draws it,
 * and clears the overlay's animating flag.
 */
package com.tapsdk.tapad;

import android.os.Handler;

import com.tapsdk.tapad.internal.ui.views.DownloadProgressOverlay;

public final class OverlayProgressAnimator implements Runnable {
        public final DownloadProgressOverlay overlay;

        public final float targetProgress;

        public OverlayProgressAnimator(DownloadProgressOverlay overlay, float targetProgress) {
            this.overlay = overlay;
            this.targetProgress = targetProgress;
        }

        @Override
        public final void run() {
            if (overlay.progress < targetProgress) {
                // The step is clamped so it never passes the target; for example, 0.995 becomes
                // 1.005 and is cut to 1.0, and the next run takes the finishing branch.
                overlay.progress += 0.01F;
                if (overlay.progress > targetProgress) {
                    overlay.progress = targetProgress;
                }
                overlay.updateProgress(overlay.progress);
                Handler h = overlay.handler;
                // With a null handler the run is not re-posted, and animating is not cleared on
                // this path.
                if (h != null) {
                    h.postDelayed(this, 40);
                }
            } else {
                overlay.progress = targetProgress;
                overlay.updateProgress(targetProgress);
                overlay.animating.set(false);
            }
        }
}
