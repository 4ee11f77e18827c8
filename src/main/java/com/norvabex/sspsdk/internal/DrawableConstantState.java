/*
 * A ConstantState whose newDrawable returns the one TintableDrawable it was built with, so every
 * caller shares that instance. getChangingConfigurations always reports 0.
 */
package com.norvabex.sspsdk.internal;

import android.graphics.drawable.Drawable;

/**
 * 始终返回同一个 Drawable 实例的 ConstantState
 */
public final class DrawableConstantState extends Drawable.ConstantState {
    public final TintableDrawable drawable;

    public DrawableConstantState(TintableDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final Drawable newDrawable() {
        return this.drawable;
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
