/*
 * TextureView that sizes itself to the video's aspect ratio inside the parent's measure
 * constraints. setVideoSize and setRotation request a new layout only when the value actually
 * changes, and onMeasure keeps the default sizing until both video dimensions are positive.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public final class AspectRatioTextureView extends TextureView {

    public int videoHeight = 0;
    public int videoWidth = 0;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    /**
     * 设置视频宽高
     *
     * @param w 视频宽度
     * @param h 视频高度
     */
    public final void setVideoSize(int w, int h) {
        if (videoWidth != w || videoHeight != h) {
            this.videoWidth = w;
            this.videoHeight = h;
            requestLayout();
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int finalWidth = videoWidth;
        int finalHeight = videoHeight;
        int w = getDefaultSize(finalWidth, widthMeasureSpec);
        int h = getDefaultSize(finalHeight, heightMeasureSpec);

        if (finalWidth > 0 && finalHeight > 0) {
            final int wm = MeasureSpec.getMode(widthMeasureSpec);
            final int wfix = MeasureSpec.getSize(widthMeasureSpec);

            final int hm = MeasureSpec.getMode(heightMeasureSpec);
            final int hfix = MeasureSpec.getSize(heightMeasureSpec);

            // Both sides fixed: fit inside the box. Example: video 1920x1080 in 1000x1000 gives
            // 1920*1000 > 1000*1080, so w=1000 and h=1000*1080/1920=562, since integer division
            // truncates.
            if (wm == MeasureSpec.EXACTLY && hm == MeasureSpec.EXACTLY) {
                int boundW = wfix; //当width,height的模式都为精确模式，赋值boundWidth为给定的值大小
                int boundH = hfix;//同上
                if (finalWidth * boundH < boundW * finalHeight) { //解析的宽高所得比例小于给定比例
                    w = boundH * finalWidth / finalHeight;
                    h = boundH;
                } else if (finalWidth * boundH > boundW * finalHeight) { //解析宽高所得比例大于给定比例
                    w = boundW;
                    h = boundW * finalHeight / finalWidth;
                } else { //相等，按比例缩放
                    w = boundW;
                    h = boundH;
                }
            } else if (wm == MeasureSpec.EXACTLY && hm != MeasureSpec.EXACTLY) {
                //如果宽度模式为精确模式，高度模式为自适应，则按宽度计算高度，使高度等比例缩放
                w = wfix;
                h = wfix * finalHeight / finalWidth;
                if (hm == MeasureSpec.AT_MOST && h > hfix) { //如果父布局给定的高度更小，则以给定的高作为高，宽也等比缩放
                    // When capped this way the view ends up narrower than the exact width the
                    // parent asked for.
                    w = hfix * finalWidth / finalHeight;
                    h = hfix;
                }
            } else if (wm != MeasureSpec.EXACTLY && hm == MeasureSpec.EXACTLY) { //解释同上
                h = hfix;
                w = hfix * finalWidth / finalHeight;
                // Mirror of the width-fixed case: an AT_MOST width that is too small shrinks both
                // sides.
                if (wm == MeasureSpec.AT_MOST && w > wfix) {
                    w = wfix;
                    h = wfix * finalHeight / finalWidth;
                }
            } else { //宽高都不是精确模式，先按给定的最大高度限制，再按给定的最大宽度限制
                // Neither side fixed: start from the native video size, cap by an AT_MOST height
                // first, then by an AT_MOST width; an UNSPECIFIED side never limits.
                int boundW = finalWidth;
                int boundH = finalHeight;
                if (hm == MeasureSpec.AT_MOST && boundH > hfix) {
                    boundH = hfix;
                    boundW = hfix * finalWidth / finalHeight;
                }
                // Example: 1920x1080 under AT_MOST 800x600: the height cap gives 1066x600, still
                // too wide, so w=800 and h=1080*800/1920=450.
                if (wm == MeasureSpec.AT_MOST && boundW > wfix) {
                    w = wfix;
                    h = finalHeight * wfix / finalWidth;
                } else {
                    w = boundW;
                    h = boundH;
                }
            }
        }
        setMeasuredDimension(w, h);
    }

    /**
     * Re-layout only on an actual change, matching setVideoSize.
     */
    @Override
    public final void setRotation(float rotation) {
        if (rotation != getRotation()) {
            super.setRotation(rotation);
            requestLayout();
        }
    }
}
