/*
 * Runnable that widens the tap areas of a countdown view's right and top child views with touch
 * delegates; it reads their hit rects when it runs, so it must run after layout.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class TouchDelegateTask implements Runnable {
    public final CountDownView countDownView;
    public final AdConfig config;

    public TouchDelegateTask(CountDownView countdownView, AdConfig adConfig) {
        this.countDownView = countdownView;
        this.config = adConfig;
    }

    // Enlarges the touch areas of the two views unless the config turns it off for both.
    @Override
    public final void run() {
        CountDownView view = this.countDownView;
        AdConfig adConfig = this.config;
        // Returns early only when both modes are non-zero; if either is 0, a MultiTouchDelegate is
        // installed in place of any touch delegate the view had.
        if (adConfig.topTouchMode != 0 && adConfig.rightTouchMode != 0) {
            return;
        }
        MultiTouchDelegate touchDelegate = new MultiTouchDelegate(view);
        if (adConfig.rightTouchMode == 0) {
            View rightView = view.rightView;
            // The right view grows 6dp to the left and 100 px up, right and down; at density 3 the
            // left edge moves 18 px.
            int offset = DisplayUtils.dpToPx(view.getContext(), 6.0F);
            Rect rect = new Rect();
            rightView.getHitRect(rect);
            rect.left -= offset;
            rect.top -= 100;
            rect.right += 100;
            rect.bottom += 100;
            TouchDelegate delegate = new TouchDelegate(rect, view.rightView);
            touchDelegate.delegates.add(delegate);
        }
        if (adConfig.topTouchMode == 0) {
            View topView = view.topView;
            int offset = DisplayUtils.dpToPx(view.getContext(), 6.0F);
            Rect rect = new Rect();
            topView.getHitRect(rect);
            rect.left -= 100;
            rect.top -= 100;
            rect.right += 100;
            // The top view mirrors this: 100 px left, up and right, but only 6dp downward.
            rect.bottom += offset;
            TouchDelegate delegate = new TouchDelegate(rect, view.topView);
            touchDelegate.delegates.add(delegate);
        }
        view.setTouchDelegate(touchDelegate);
    }
}
