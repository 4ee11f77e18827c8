package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Base of the SDK's ad views: a ConstraintLayout with attach/detach and show/hide hooks.
 */
public abstract class BaseAdView extends ConstraintLayout {

    public BaseAdView(Context context) {
        super(context);
    }

    /** Called when the view is attached to a window. */
    public void onAttach() {
    }

    /** Called when the view is detached from its window. */
    public void onDetach() {
    }

    /** Called when the view's window becomes visible. */
    public void onShow() {
    }

    /** Called when the view's window is hidden. */
    public void onHide() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetach();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            onShow();
        } else {
            onHide();
        }
    }
}
