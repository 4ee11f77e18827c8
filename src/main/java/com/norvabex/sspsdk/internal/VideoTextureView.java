/*
 * TextureView that sizes itself to a video's aspect ratio. setVideoSize and setRotation request a
 * new layout only when the value changes, and onMeasure then fits the stored video size into the
 * parent's measure specs, unless scaleMode is 1, where plain TextureView measuring applies.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.TextureView;

public final class VideoTextureView extends TextureView {
    public int videoHeight = 0;
    public int videoWidth = 0;
    /**
     * 1 selects plain TextureView measuring; any other value keeps the video's aspect ratio.
     */
    public int scaleMode = 0;

    public VideoTextureView(Context context) {
        super(context);
    }

    public final void setVideoSize(int width, int height) {
        if (videoWidth != width || videoHeight != height){
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(int i, int i1) {
        if (scaleMode == 1) {
            super.onMeasure(i, i1);
        } else {
            int videoWidth = this.videoWidth;
            int videoHeight = this.videoHeight;
            // Until both video dimensions are positive, getDefaultSize gives the spec size, or the
            // zero video size when a spec is UNSPECIFIED.
            int viewWidth = getDefaultSize(videoWidth, i);
            int viewHeight = getDefaultSize(videoHeight, i1);

            if (videoWidth > 0 && videoHeight > 0) {
                int widthSpecMode = MeasureSpec.getMode(i);
                int widthSpecSize = MeasureSpec.getSize(i);
                int heightSpecMode = MeasureSpec.getMode(i1);
                int heightSpecSize = MeasureSpec.getSize(i1);
                // Both specs EXACTLY (1073741824): the tighter side wins. For a 1920x1080 video in
                // 1080x1920, 1920*1920 > 1080*1080, so height becomes 1080*1080/1920 = 607 and
                // width stays 1080.
                if (widthSpecMode == 1073741824 && heightSpecMode == 1073741824) {
                    if (videoWidth * heightSpecSize < widthSpecSize * videoHeight) {
                        viewWidth = videoWidth * heightSpecSize / videoHeight;
                        viewHeight = heightSpecSize;
                    } else if (videoWidth * heightSpecSize > widthSpecSize * videoHeight) {
                        viewHeight = widthSpecSize * videoHeight / videoWidth;
                        viewWidth = widthSpecSize;
                    } else {
                        viewHeight = heightSpecSize;
                        viewWidth = widthSpecSize;
                    }
                } else {
                    // Only height EXACTLY: width follows the ratio, and if an AT_MOST
                    // (-2147483648) width is smaller, width is capped and height recomputed from
                    // it.
                    if (widthSpecMode != 1073741824) {
                        if (heightSpecMode == 1073741824) {
                            viewWidth = heightSpecSize * videoWidth / videoHeight;
                            if (widthSpecMode == -2147483648 && viewWidth > widthSpecSize) {
                                viewWidth = widthSpecSize;
                                viewHeight = videoHeight * widthSpecSize / videoWidth;
                            } else {
                                viewHeight = heightSpecSize;
                            }
                        } else {
                            // Neither exact: start from the video's own size and shrink to an
                            // AT_MOST height, then an AT_MOST width, keeping the ratio; a 1280x720
                            // video with width at most 640 becomes 640x360.
                            if (heightSpecMode == -2147483648 && videoHeight > heightSpecSize) {
                                viewHeight = heightSpecSize;
                                viewWidth = videoWidth * heightSpecSize / videoHeight;
                            } else {
                                viewWidth = videoWidth;
                                viewHeight = videoHeight;
                            }

                            if (widthSpecMode == -2147483648 && viewWidth > widthSpecSize) {
                                viewHeight = videoHeight * widthSpecSize / videoWidth;
                                viewWidth = widthSpecSize;
                            }
                        }
                    } else {
                        // Only width EXACTLY: height follows the ratio, capped by an AT_MOST
                        // height with width recomputed.
                        viewHeight = widthSpecSize * videoHeight / videoWidth;
                        viewWidth = widthSpecSize;
                        if (heightSpecMode == -2147483648 && viewHeight > heightSpecSize) {
                            viewHeight = heightSpecSize;
                            viewWidth = videoWidth * heightSpecSize / videoHeight;
                        }
                    }
                }
            }
            setMeasuredDimension(viewWidth, viewHeight);
        }
    }

    @Override
    public final void setRotation(float rotation) {
        // A real change also calls requestLayout so measuring reruns; an equal value does nothing.
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
