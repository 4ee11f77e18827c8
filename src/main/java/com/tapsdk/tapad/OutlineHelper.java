package com.tapsdk.tapad;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 通过 {@link ViewOutlineProvider} 为 View 设置圆角轮廓的帮助类。
 */
public final class OutlineHelper implements OutlineInvalidator {
    public final float radius;
    public final boolean clipToOutline;

    /**
     * 构造函数。
     * @param radius 圆角半径，单位是像素(px)。
     * @param clipToOutline 是否启用裁切。
     */
    public OutlineHelper(float radius, boolean clipToOutline) {
        this.radius = radius;
        this.clipToOutline = clipToOutline;
    }

    /**
     * 应用圆角轮廓。
     *
     * @param view 需要应用轮廓的 View。
     */
    public void applyRoundOutline(View view) {
        // The radius is fixed in the provider at construction; a new radius needs a new helper.
        // Clipping also affects children drawn outside the rounded rect.
        view.setOutlineProvider(new RoundRectOutlineProvider(radius));
        view.setClipToOutline(clipToOutline);
    }

    /**
     * 清除为 View 设置的 Outline。
     * 将视图恢复到系统默认行为。
     *
     * @param view 需要清除 Outline 的 View。
     */
    public void removeOutline(View view) {
        // BACKGROUND restores the default outline taken from the view's background drawable.
        view.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
        view.setClipToOutline(false);
    }

    /**
     * OutlineInvalidator 接口实现。
     * 当需要更新圆角等轮廓时，应调用此方法。
     * @param view 需要刷新的 View。
     */
    @Override
    public void invalidateOutline(View view) {
        view.invalidateOutline();
    }

    /**
     * 圆角矩形轮廓提供者。
     * 这是 {@link ViewOutlineProvider} 的实现，它告诉系统如何绘制 View 的轮廓。
     */
    public static final class RoundRectOutlineProvider extends ViewOutlineProvider {
        public final float radius;

        public RoundRectOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            // The rect is read from the current view size each time the outline is queried. Call
            // invalidateOutline to make the view query it again.
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
        }
    }
}
