package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.component.imageview2.QYImageView2;

/**
 * Receives an Integer state from an image load, stores the image's aspect ratio on the splash view
 * and forwards the state to its listener.
 */
public final class ImageViewCallback implements ObjectResultCallback {
    public final SplashView value;

    public ImageViewCallback(SplashView splashView) {
        this.value = splashView;
    }

    @Override // com.norvabex.sspsdk.internal.ObjectResultCallback
    public final void onResult(Object obj) {
        // Anything other than an Integer fails with ClassCastException, and null fails at
        // intValue.
        Integer num = (Integer) obj;
        SplashView splashView = this.value;
        // Assumes the content view is a QYImageView2. The ratio is stored even when no listener is
        // attached.
        splashView.aspectRatio = ((QYImageView2) splashView.contentView).getAspectRatio();
        int intValue = num.intValue();
        BannerListener listener = this.value.listener;
        if (listener != null) {
            listener.onStateChanged(intValue);
        }
    }
}
