/*
 * Applies a solid color through SRC_ATOP, keeping each drawn pixel's alpha while replacing its
 * color.
 */
package com.tapsdk.tapad;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * 扩展 Tint 颜色的过滤器封装
 */
public final class TintColorFilter extends PorterDuffColorFilter {
    public TintColorFilter(int color) {
        super(color, PorterDuff.Mode.SRC_ATOP);
    }
}
