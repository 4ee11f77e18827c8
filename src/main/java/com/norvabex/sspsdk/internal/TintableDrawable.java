/*
 * Drawable base that keeps an alpha, an explicit color filter and a tint list with a mode, and
 * draws a DrawableWrapper's drawable repeated across its bounds. Tint changes and state changes
 * rebuild the tint filter through updateTintFilter and invalidate only when it reports a change.
 * At draw time an explicit color filter always wins over the tint.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 能够被着色的Drawable
 */
public abstract class TintableDrawable extends Drawable {
  // For compat, this is only the *default* values
  public ColorFilter colorFilter;

  // Compat features
  public ColorStateList tintList;
  public PorterDuffColorFilter tintFilter;

  public int alpha = 255;

  // Default Compat features
  public PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

  // Final Compat features
  public final DrawableConstantState constantState = new DrawableConstantState(this);

  // update tint filter
  public final boolean updateTintFilter() {
    // With no tint list or mode, the filter is cleared and a change is reported only if one
    // existed; otherwise it is rebuilt for the current state, falling back to transparent, and
    // always reported as changed.
    if (tintList == null || tintMode == null) {
      final boolean changed = tintFilter != null;
      tintFilter = null;
      return changed;
    }

    final int color = tintList.getColorForState(this.getState(), Color.TRANSPARENT);
    tintFilter = new PorterDuffColorFilter(color, tintMode);
    return true;
  }

  @Override
  public final void draw(Canvas canvas) {
    Rect bounds = getBounds();
    if (bounds.width() == 0 || bounds.height() == 0) {
      return;
    }

    final int saveCount = canvas.save();
    // Translating to the bounds origin lets each copy be placed from x 0, and the saved canvas
    // state is restored at the end.
    canvas.translate(bounds.left, bounds.top);
    final int width2 = bounds.width();
    final int height = bounds.height();
    // draw casts to DrawableWrapper, so every subclass must be one or drawing throws
    // ClassCastException.
    DrawableWrapper tiled = (DrawableWrapper) this;
    tiled.drawable.setAlpha(tiled.alpha);
    ColorFilter filter = tiled.colorFilter;
    if (filter == null) {
      filter = tiled.tintFilter;
    }
    if (filter != null) {
      tiled.drawable.setColorFilter(filter);
    }
    int intrinsicHeight = tiled.drawable.getIntrinsicHeight();
    // 按高度缩放后横向铺排
    float scale = (float) height / intrinsicHeight;
    canvas.scale(scale, scale);
    float scaledWidth = width2 / scale;
    // The wrapper's tint field is used as the number of copies, and a negative value tiles the
    // whole width instead.
    int count = tiled.tint;
    if (count < 0) {
      // 未指定数量时铺满宽度
      int intrinsicWidth = tiled.drawable.getIntrinsicWidth();
      int right;
      // Copies sit side by side from 0; in the example, left runs 0, 20, ..., 140, so 8 copies are
      // drawn and the last one reaches 160.
      for (int left = 0; left < scaledWidth; left = right) {
        Drawable drawable = tiled.drawable;
        right = left + intrinsicWidth;
        drawable.setBounds(left, 0, right, intrinsicHeight);
        tiled.drawable.draw(canvas);
      }
    } else {
      // 按数量等分宽度居中绘制
      float step = scaledWidth / count;
      for (int i = 0; i < tiled.tint; i++) {
        int intrinsicWidth = tiled.drawable.getIntrinsicWidth();
        float center = (i + 0.5F) * step;
        float halfWidth = intrinsicWidth / 2.0F;
        tiled.drawable.setBounds(Math.round(center - halfWidth), 0, Math.round(center + halfWidth), intrinsicHeight);
        tiled.drawable.draw(canvas);
      }
    }
    canvas.restoreToCount(saveCount);
  }

  @Override
  public final int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public final int getAlpha() {
    return alpha;
  }

  @Override
  public final ColorFilter getColorFilter() {
    return colorFilter;
  }

  @Override
  public final Drawable.ConstantState getConstantState() {
    return constantState;
  }

  @Override
  public final boolean isStateful() {
    return tintList != null && tintList.isStateful();
  }

  @Override
  public final boolean onStateChange(int[] state) {
    return updateTintFilter();
  }

  @Override
  public final void setAlpha(int alpha) {
    // Invalidates only when the alpha actually changes.
    if (this.alpha != alpha) {
      this.alpha = alpha;
      invalidateSelf();
    }
  }

  @Override
  public final void setColorFilter(ColorFilter cf) {
    this.colorFilter = cf;
    invalidateSelf();
  }

  @Override
  public final void setTint(int tintColor) {
    setTintList(ColorStateList.valueOf(tintColor));
  }

  @Override
  public final void setTintList(ColorStateList tint) {
    this.tintList = tint;

    final boolean changed = updateTintFilter();
    if (changed) {
      invalidateSelf();
    }
  }

  @Override
  public final void setTintMode(PorterDuff.Mode tintMode) {
    this.tintMode = tintMode;

    final boolean changed = updateTintFilter();
    if (changed) {
      invalidateSelf();
    }
  }
}
