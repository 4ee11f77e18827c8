/*
 * Tells a slide from a tap on a view. A release far enough from the press, while the controller's
 * slide view is visible, reports a SLIDE click, and a release within 1 px calls
 * controller.onClick. Slides within 100 ms of the controller's last click time are dropped.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public final class SlideTouchListener implements View.OnTouchListener {
    /**
     * Hold the ACTION_DOWN position that the release is measured against.
     */
    public float upX;
    public float upY;
    public final AdController controller;

    public SlideTouchListener(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            upX = event.getX();
            upY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            final float downX = event.getX();
            final float downY = event.getY();
            // Distance between Up point and Down point.
            final float distance = PointF.length(downX - upX, downY - upY);
            final View slideView = controller.slideView;
            // The threshold is config.slideDistance in dp, for example 30 dp at density 3 is 90
            // px. A release between 1 px and that threshold, or with the slide view hidden, does
            // nothing.
            if (slideView != null && slideView.getVisibility() == View.VISIBLE &&
                    distance >= DisplayUtils.dpToPx(controller.context, controller.config.slideDistance)) {
                long currentClickTime = System.currentTimeMillis();
                // lastClickTime lives on the controller, so a click recorded there just before
                // also blocks this slide.
                if (currentClickTime - controller.lastClickTime < 100) {
                    return true;
                }
                controller.lastClickTime = currentClickTime;
                TouchEventInfo touchEventInfo = new TouchEventInfo();
                touchEventInfo.view = v;
                touchEventInfo.touchSource = ClickType.SLIDE;
                touchEventInfo.clickId = ViewUtils.getViewRect(v);
                ClickBean clickBean = new ClickBean(touchEventInfo);
                controller.reportClick(clickBean);
            } else if (distance <= 1) { // A near-zero move counts as a click
                controller.onClick(v);
            }
        }
        // Every event is consumed, so the view's own click handling does not run; taps reach the
        // controller only through the onClick call above.
        return true;
    }
}
