/*
 * Shrinks a bitmap and applies a RenderScript Gaussian blur with a fixed radius of 20, returning
 * the blurred bitmap, or null when every scaling attempt fails.
 */
package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 图片高斯模糊工具类
 */
public abstract class BitmapBlurHelper {

    /**
     * 先缩小图片，再进行高斯模糊
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        // 先缩小图片，缩放失败时将缩放比例减半后重试，最多尝试8次
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();
        // The scale is 0.5, or 0.25 when either side exceeds 1200 px; for example, 2000x1000
        // becomes 500x250.
        float scaleFactor = 0.5f;
        if (originWidth > 1200 || originHeight > 1200) {
            scaleFactor = 0.25f;
        }
        Bitmap scaledBitmap = null;
        for (int i = 8; i > 0; i--) {
            try {
                scaledBitmap = Bitmap.createScaledBitmap(
                    bitmap,
                    Math.round(bitmap.getWidth() * scaleFactor),
                    Math.round(bitmap.getHeight() * scaleFactor),
                    false);
                break;
            } catch (Throwable t) {
                // A scaling failure, such as running out of memory, halves the factor and retries;
                // after eight failures scaledBitmap stays null and the method returns null.
                scaleFactor /= 2;
            }
        }
        if (scaledBitmap == null) {
            return null;
        }
        Bitmap bmpIn = scaledBitmap;
        Bitmap.Config config = bmpIn.getConfig();
        if (config != Bitmap.Config.ARGB_8888) {
            // RenderScript 不支持位图当前配置的图片
            bmpIn = bmpIn.copy(Bitmap.Config.ARGB_8888, true);
        }

        Bitmap bmpOut = Bitmap.createBitmap(bmpIn);
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 配置输入输出参数
        Allocation tmpIn = Allocation.createFromBitmap(rs, bmpIn);
        Allocation tmpOut = Allocation.createFromBitmap(rs, bmpOut);
        // The radius is fixed at 20, within ScriptIntrinsicBlur's maximum of 25.
        blurScript.setRadius(20);
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        tmpOut.copyTo(bmpOut);
        // Destroying the context frees RenderScript's native resources; bmpOut already holds the
        // pixels copied from tmpOut.
        rs.destroy();
        return bmpOut;
    }
}
