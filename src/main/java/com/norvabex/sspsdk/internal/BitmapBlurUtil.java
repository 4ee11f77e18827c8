package com.norvabex.sspsdk.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 位图高斯模糊工具类
 */
public abstract class BitmapBlurUtil {

    /**
     * 对位图进行高斯模糊处理
     *
     * @param context 上下文，需要使用到 RenderScript，所以需要使用上下文
     * @param bitmap 需要模糊的位图
     * @param blurRadius 模糊半径，会被限制在 0~25 之间
     * @return 模糊后的位图，失败时返回原图
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float blurRadius) {
        // Make sure the blur radius is within a valid range, or else clamp it to the range.
        blurRadius = blurRadius < 0 ? 0 : blurRadius > 25 ? 25 : blurRadius;
        // A radius of zero needs no blur
        if (blurRadius <= 0) {
            return bitmap;
        }
        try {
            int originWidth = bitmap.getWidth();
            int originHeight = bitmap.getHeight();
            Bitmap scaledBmp = bitmap;
            if (originWidth > 0 && originHeight > 0 && (originWidth > 1200 || originHeight > 1200)) {
                // Scale bitmap down to limit the max side length to 1200 px
                float maxSide = Math.max(originWidth / 1200f, originHeight / 1200f);
                int dstWidth = Math.max(1, Math.round(originWidth / maxSide));
                int dstHeight = Math.max(1, Math.round(originHeight / maxSide));
                try {
                    scaledBmp = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
                } catch (Throwable t) {
                    scaledBmp = bitmap;
                }
            }
            Bitmap bmpIn = scaledBmp;
            Bitmap.Config config = bmpIn.getConfig();
            if (config != Bitmap.Config.ARGB_8888) {
                // 图片配置不适用于 RenderScript process, 需要将其转为合适的配置
                bmpIn = bmpIn.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap bmpOut = Bitmap.createBitmap(bmpIn);
            RenderScript rs = RenderScript.create(context.getApplicationContext());
            ScriptIntrinsicBlur blurScript =
                ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 配置输入输出参数
            Allocation tmpIn = Allocation.createFromBitmap(rs, bmpIn);
            Allocation tmpOut = Allocation.createFromBitmap(rs, bmpOut);
            blurScript.setRadius(blurRadius);
            blurScript.setInput(tmpIn);
            blurScript.forEach(tmpOut);
            tmpOut.copyTo(bmpOut);
            rs.destroy();
            return bmpOut;
        }
        catch (Throwable e) {
            Logger.log("ssp_ImageView2", "blurBitmap failed", e);
            return bitmap;
        }
    }
}
