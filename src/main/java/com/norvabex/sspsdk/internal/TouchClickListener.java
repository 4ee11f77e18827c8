/*
 * Saves the raw screen coordinates of each touch-down on the BaseNativeAd and, when touchClickMode
 * is 1 and no click is handled yet, clicks on touch-down itself.
 */
package com.norvabex.sspsdk.internal;

import android.view.MotionEvent;
import android.view.View;

public final class TouchClickListener implements View.OnTouchListener {
    public final BaseNativeAd clickHandler;

    public TouchClickListener(BaseNativeAd baseNativeAd) {
        this.clickHandler = baseNativeAd;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.clickHandler.touchX = motionEvent.getRawX();
            this.clickHandler.touchY = motionEvent.getRawY();
        }
        BaseNativeAd baseNativeAd = this.clickHandler;
        // In this mode a touch-down already counts as a click.
        if (baseNativeAd.adInfo.touchClickMode == 1 && !baseNativeAd.clickHandled.get()) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.performClick();
            }
            // Consuming every event of the gesture keeps the view's own click from firing again on
            // release.
            return true;
        }
        return false;
    }
}
