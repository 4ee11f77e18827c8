package com.norvabex.sspsdk.internal;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the ViewHolder weakly, so a pending result does not keep it alive.
 */
public final class WeakViewCallback implements ViewCallback {
    public final WeakReference hostRef;

    public WeakViewCallback(ViewHolder viewHolder) {
        this.hostRef = new WeakReference(viewHolder);
    }

    @Override
    public final void onResult(ViewResult viewResult) {
        // Results are dropped if the holder has been collected or has no view. Otherwise they run
        // on the view's message queue.
        ViewHolder underlyingView = (ViewHolder) this.hostRef.get();
        if (underlyingView != null) {
            PostRunnable r = new PostRunnable(underlyingView, viewResult);
            View view = underlyingView.view;
            if (view != null) {
                view.post(r);
            }
        }
    }
}
