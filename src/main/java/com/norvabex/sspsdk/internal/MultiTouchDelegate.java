/*
 * Sends touch events to several TouchDelegates so that one view can have more than one enlarged
 * touch area. onTouchEvent never calls super, so the empty Rect given to the base class plays no
 * part.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class MultiTouchDelegate extends TouchDelegate {
    public final ArrayList delegates = new ArrayList();

    public MultiTouchDelegate(View view) {
        super(new Rect(), view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Iterator iterator = this.delegates.iterator();

        TouchDelegate delegate;
        // Tries the delegates in list order and stops at the first that consumes the event;
        // returns false if none does or the list is empty.
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            Object element = iterator.next();
            delegate = (TouchDelegate) element;
        } while (!delegate.onTouchEvent(event));

        return true;
    }
}
