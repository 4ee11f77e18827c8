/*
 * Container that lets a vertical drag resize the panels in models between two heights.
 * onInterceptTouchEvent records the press and takes over the gesture once a move of more than 1 px
 * is allowed by canSlide. On a tap it marks each model as touched. onTouchEvent then applies each
 * move's vertical delta to every model's height, clamped to panelSizes[0]..panelSizes[1], while
 * canSlide judges by the measured height of ad.source.
 */
package com.norvabex.sspsdk.internal;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashSet;

public final class SlidePanelLayout extends FrameLayout {
    public boolean slideEnabled = false;
    /**
     * Source whose measured height decides canSlide. While it is null, no slide is allowed.
     */
    public DataHolder ad;
    /**
     * Last raw touch point, shared by intercept and touch handling so deltas continue across the
     * handoff.
     */
    public final float[] lastXY = new float[2];
    public final float[] downXY = new float[2];
    public final float[] upXY = new float[2];
    /**
     * Panels resized together on each move; cleared on detach so no panel outlives the window.
     */
    public final HashSet<ModelHolder> models = new HashSet<>();

    public SlidePanelLayout(AppCompatActivity context) {
        super(context);
    }

    /**
     * At maximum height an up slide is refused, and a down slide is allowed only when the web view
     * is scrolled to its top. At minimum height up is allowed and down refused. Between the two
     * both directions are allowed, and outside the range neither is. For example, sizes 400 and
     * 1200 with height 800 allow both.
     */
    public final boolean canSlide(boolean isUpSlide) {
        if (ad == null) {
            return false;
        }
        int originHeight = ad.source.getMeasuredHeight();
        if (isUpSlide) {
            // 手势往上滑动
            if (originHeight == ad.source.panelSizes[1]) {
                return false;
            }
            if (originHeight == ad.source.panelSizes[0]) {
                return true;
            }
        } else {
            // 手势往下滑动
            if (originHeight == ad.source.panelSizes[1]) {
                return ad.source.webViewPanel != null &&
                        ad.source.webViewPanel.getWebView().getScrollY() <= 0;
            }
            if (originHeight == ad.source.panelSizes[0]) {
                return false;
            }
        }
        return originHeight < ad.source.panelSizes[1] && originHeight > ad.source.panelSizes[0];
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        models.clear();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // 处理可能的手势冲突
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stored as whole pixels, so the ACTION_UP equality check compares truncated
                // values.
                downXY[0] = lastXY[0] = (int) ev.getRawX();
                downXY[1] = lastXY[1] = (int) ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE: // 事件一直持续到手指抬起之前
                final float[] diffXY = new float[]{
                        ev.getRawX() - lastXY[0],
                        ev.getRawY() - lastXY[1]};
                lastXY[0] = ev.getRawX();
                lastXY[1] = ev.getRawY();

                // Moves of at most 1 px on both axes are ignored, and a negative dy means the
                // finger is moving up. Returning true routes the rest of the gesture to
                // onTouchEvent.
                if ((Math.abs(diffXY[0]) > 1 || Math.abs(diffXY[1]) > 1) &&
                        slideEnabled && canSlide(diffXY[1] < 0)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP: // 发生在 ACTION_DOWN 的后面
                upXY[0] = (int) ev.getRawX();
                upXY[1] = (int) ev.getRawY();
                // Counts as a tap only if the release lands on the same whole pixel as the press.
                // touchTimes then gets the flag 1 and the tap time in milliseconds, and
                // interaction type 2 also opens the half web view.
                if (upXY[0] == downXY[0] && upXY[1] == downXY[1]) {
                    for (ModelHolder model : models) {
                        model.value.touchTimes[0] = 1;
                        model.value.touchTimes[1] = System.currentTimeMillis();
                        if (model.value.adInfo.interactionType == 2) {
                            model.value.showHalfWebView();
                        }
                    }
                }
                return false;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float[] diffXY = new float[]{
                        event.getRawX() - lastXY[0],
                        event.getRawY() - lastXY[1]};
                lastXY[0] = event.getRawX();
                lastXY[1] = event.getRawY();

                if (slideEnabled && canSlide(diffXY[1] < 0)) {
                    for (ModelHolder model : models) {
                        // Compute the new height, and constrain it to specified range
                        float dy = diffXY[1];
                        // Example: height 450, minimum 400, dy 80 gives h = 370, so dy becomes 80
                        // + (370 - 400) = 50 and the new height is exactly 400.
                        int h = model.value.getMeasuredHeight() - (int) dy;
                        if (h < model.value.panelSizes[0]) {
                            dy += (h - model.value.panelSizes[0]);
                        } else if (h > model.value.panelSizes[1]) {
                            dy += (h - model.value.panelSizes[1]);
                        }
                        ViewGroup.LayoutParams lp = model.value.getLayoutParams();
                        lp.height = model.value.getMeasuredHeight() - (int) dy;
                        model.value.setLayoutParams(lp);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
