/*
 * Claims every single-tap-up event and keeps SimpleOnGestureListener's default handling for all
 * other gestures.
 */
package com.norvabex.sspsdk.internal;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * @param e 用户轻触屏幕事件
     * @return 始终为 true，即消费轻触屏幕事件.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
