/*
 * Delivers a ViewResult to a DownloadButtonController without holding it strongly: onResult
 * resolves the weak reference and posts a CallbackRunnable with the controller and result to its
 * button view. If the controller is gone or has no button view, the result is dropped.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the DownloadButtonController weakly, so a pending result does not keep it alive.
 */
public final class WeakViewCallback implements ResultCallback {
    public final WeakReference hostRef;

    public WeakViewCallback(DownloadButtonController viewHolder) {
        this.hostRef = new WeakReference(viewHolder);
    }

    @Override
    public final void onResult(ViewResult viewResult) {
        DownloadButtonController underlyingView = (DownloadButtonController) this.hostRef.get();
        if (underlyingView != null) {
            CallbackRunnable r = new CallbackRunnable(underlyingView, viewResult);
            View view = underlyingView.buttonView;
            if (view != null) {
                view.post(r);
            }
        }
    }
}
