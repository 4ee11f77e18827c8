/*
 * Completes a full-screen ad's load once its creative image download reports back. A result of 1
 * copies the image view's aspect ratio onto the ad and reports success. Any other code is reported
 * as error 9, with the code appended to the message.
 */
package com.norvabex.sspsdk.internal;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

/**
 全屏广告图片 下载回调
 */
public final class ImageDownloadCallback implements ObjectResultCallback {
    public final FullScreenAd holder;
    public final QYNiceImageView imageView;
    public final AdCallback callback;

    public ImageDownloadCallback(FullScreenAd fullScreenAd, QYNiceImageView niceImageView, AdCallback cb) {
        holder = fullScreenAd;
        imageView = niceImageView;
        callback = cb;
    }

    @Override
    public final void onResult(Object o) {
        // o must be a non-null Integer; any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        Integer downloadResult = (Integer) o;
        if (downloadResult.intValue() == 1) {
            holder.aspectRatio = imageView.getAspectRatio();
            AdData adInfo = holder.adData;

            callback.onLoaded(true);
        } else {
            // For a result of 0, the message reads "creative download error:0".
            callback.onError(9,
                    "creative download error:" + downloadResult);
        }
    }
}
