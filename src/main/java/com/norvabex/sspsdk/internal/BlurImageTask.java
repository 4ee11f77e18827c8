/*
 * Runnable that shows a bitmap in a QYNiceImageView and then blurs the whole view, so it can be
 * posted to whichever thread may touch that view.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Bitmap;
import android.graphics.RenderEffect;
import android.graphics.Shader;

import com.norvabex.sspsdk.component.imageview.QYNiceImageView;

public final class BlurImageTask implements Runnable {
    public final QYNiceImageView imageView;
    public final Bitmap bitmap;

    public BlurImageTask(QYNiceImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.imageView.setImageBitmap(this.bitmap);
        // Radius 70 on both axes; CLAMP repeats edge pixels so the edges stay opaque. RenderEffect
        // needs API 31 or later.
        RenderEffect createBlurEffect = RenderEffect.createBlurEffect(70.0f, 70.0f, Shader.TileMode.CLAMP);
        this.imageView.setRenderEffect(createBlurEffect);
    }
}
