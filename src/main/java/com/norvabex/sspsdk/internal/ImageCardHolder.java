/*
 * Receives a loaded bitmap and posts a BitmapSetTask to the label view, so the task runs on the UI
 * thread whatever thread the load finished on; a failure to post is only logged.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

public final class ImageCardHolder implements ImageCallback {
    public final AdLabelView labelView;

    public ImageCardHolder (AdLabelView labelView) {
        this.labelView = labelView;
    }

    @Override
    public final void onLoaded(Bitmap bitmap) {
        try {
            this.labelView.post(new BitmapSetTask(this, bitmap));
        } catch (Exception e) {
            Logger.error("ssp_sdk", "set ad logo error", e);
        }
    }
}
