/*
 * Wraps a drawable with a default white tint; mutate swaps in the mutated copy of the wrapped
 * drawable.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 绘制元素包装类
 */
public final class DrawableWrapper extends TintableDrawable {
    public Drawable drawable;
    public int tint = Color.WHITE;

    public DrawableWrapper(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable mutate() {
        // Returns the wrapper rather than the inner drawable, so callers keep working through the
        // wrapper.
        drawable = drawable.mutate();
        return this;
    }
}
