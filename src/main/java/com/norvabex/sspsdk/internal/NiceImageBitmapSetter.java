/*
 * Runnable that sets one bitmap on one QYNiceImageView when run. It must run on the UI thread,
 * because Android views may be changed only there.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public final class NiceImageBitmapSetter implements Runnable {
    public final QYNiceImageView view;
    public final Bitmap bitmap;

    public NiceImageBitmapSetter( QYNiceImageView qyNiceImageView,  Bitmap bitmap) {
        view = qyNiceImageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        view.setImageBitmap(bitmap);
    }
}
