/*
 * Classifies how visible the view held in a ViewInfo is. It checks in order that the view is
 * shown, that the screen is on, that the view meets a minimum size and that enough of its area is
 * on screen. When every check passes, it writes the time, the view's rect and its width and height
 * back into the ViewInfo and returns 0.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ViewVisibilityChecker {

    // 0 = visible, 1 = not shown, 3 = not enough area visible, 4 = screen off, 6 = too small.
    public static int getVisibilityState(ViewInfo cacheEntry) {
        View view = cacheEntry.view;
        int visible = 1;
        if (view != null && view.isShown()) {
            Context context = view.getContext();
            int state = 0;
            boolean screenOn;
            try {
                // isScreenOn is looked up and invoked reflectively. A missing PowerManager, a null
                // result or any exception counts as screen off, which gives 4.
                PowerManager powerManager = (PowerManager) context.getSystemService("power");
                Object obj = null;
                Method method;
                if (powerManager != null) {
                    method = powerManager.getClass().getMethod("isScreenOn");
                } else {
                    method = null;
                }
                if (method != null) {
                    obj = method.invoke(powerManager);
                }
                screenOn = (Boolean) (obj == null ? Boolean.FALSE : obj);
            } catch (Exception e) {
                Logger.error("ssp_sdk", "", e);
                screenOn = false;
            }
            if (!screenOn) {
                state = 4;
            } else {
                // viewType is the minimum width and height in pixels, so 50 rejects a 40x100 view
                // with 6.
                int minSize = cacheEntry.viewType;
                if (view.getWidth() < minSize || view.getHeight() < minSize) {
                    state = 6;
                } else {
                    View target = cacheEntry.view;
                    if (target != null && target.getVisibility() == View.VISIBLE && target.getParent() != null) {
                        Rect rect = new Rect();
                        if (target.getGlobalVisibleRect(rect)) {
                            // Areas are computed as long so that large views do not overflow int
                            // multiplication.
                            long visibleArea = (long) rect.height() * rect.width();
                            int height = target.getHeight();
                            int width = target.getWidth();
                            long totalArea = (long) height * width;
                            // viewIndex is the minimum visible percentage. With 50, a 200x100 view
                            // showing 200x60 gives 1200000 >= 1000000 and passes. A zero-size view
                            // always fails.
                            if (totalArea > 0L && visibleArea * 100L >= cacheEntry.viewIndex * totalArea) {
                                AtomicInteger counter = ViewUtils.counter;
                                cacheEntry.timestamp = System.currentTimeMillis();
                                cacheEntry.tag = ViewUtils.getViewRect(target);
                                cacheEntry.slot = width;
                                cacheEntry.position = height;
                            } else {
                                visible = 0;
                            }
                        } else {
                            visible = 0;
                        }
                    } else {
                        visible = 0;
                    }
                    // A failed area check, an invisible or detached view, or no visible rect all
                    // give 3.
                    if (visible == 0) {
                        state = 3;
                    }
                }
            }
            return state;
        }
        return 1;
    }
}
