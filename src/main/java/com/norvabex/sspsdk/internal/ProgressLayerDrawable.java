/*
 * Builds a three-layer progress drawable: a tinted background, a secondary progress layer and a
 * tinted progress layer, the last two clipped from the left so their level shows horizontal
 * progress. The layer ids are the ones a ProgressBar looks up, and getLayer returns the wrapper
 * inside each layer for later changes.
 */
package com.norvabex.sspsdk.internal;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import android.content.Context;
import androidx.appcompat.content.res.AppCompatResources;

public final class ProgressLayerDrawable extends LayerDrawable {
    public ProgressLayerDrawable(int progressRes, int backgroundRes, Context context,
                          boolean hasThemeAttrs) {
        super(createLayers(progressRes, backgroundRes, context, hasThemeAttrs));

        // Indices follow the order createLayers returns; reordering that array without these ids
        // would give each role the wrong drawable.
        setId(0, android.R.id.background);
        setId(1, android.R.id.secondaryProgress);
        setId(2, android.R.id.progress);
    }

    /**
     * The background layer is the wrapper itself, while both progress layers are ClipDrawables
     * that must be unwrapped; any other id throws RuntimeException.
     */
    public final DrawableWrapper getLayer(int layerId) {
        Drawable drawable = findDrawableByLayerId(layerId);
        switch (layerId) {
            case android.R.id.background:
                return (DrawableWrapper) drawable;
            case android.R.id.secondaryProgress:
            case android.R.id.progress:
                ClipDrawable clipDrawable = (ClipDrawable) drawable;
                return (DrawableWrapper) clipDrawable.getDrawable();
            default:
                throw new RuntimeException();
        }
    }

    private static Drawable[] createLayers(int progressRes, int backgroundRes,
                                           Context context, boolean hasThemeAttrs) {
        DrawableWrapper background = createTinted(backgroundRes,
                android.R.attr.colorControlHighlight, context, hasThemeAttrs);

        Drawable secondaryProgressDrawable = AppCompatResources.getDrawable(context, progressRes);
        DrawableWrapper secondaryProgress = new DrawableWrapper(secondaryProgressDrawable);
        secondaryProgress.mutate();
        // Tint color 0 is fully transparent, so the secondary progress layer draws nothing visible
        // whatever its source drawable looks like.
        secondaryProgress.setTintList(ColorStateList.valueOf(0));
        ClipDrawable secondaryClipProgress = new ClipDrawable(secondaryProgress,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);

        DrawableWrapper progress = createTinted(progressRes,
                android.R.attr.colorControlActivated, context, hasThemeAttrs);
        ClipDrawable clipProgress = new ClipDrawable(progress, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        return new Drawable[]{
                background,
                secondaryClipProgress,
                clipProgress
        };
    }

    // White stands for "no tint": it is used when hasThemeAttrs is set or the theme color can't be read.
    public static DrawableWrapper createTinted(int drawableRes, int tintAttrRes,
                                                Context context, boolean hasThemeAttrs) {
        int tintColor = Color.WHITE;
        if (!hasThemeAttrs) {
            TypedArray a = context.obtainStyledAttributes(new int[]{tintAttrRes});
            try {
                // A missing attribute yields the default 0 here, which is then applied as a fully
                // transparent tint.
                tintColor = a.getColor(0, 0);
            } catch (Exception e) {
                // Do nothing.
            } finally {
                // recycle sits in finally so the TypedArray is released even if reading fails.
                a.recycle();
            }
        }

        DrawableWrapper result = new DrawableWrapper(AppCompatResources.getDrawable(context, drawableRes));
        result.mutate();
        // Only the value is compared, so a theme color that is exactly white is also left
        // untinted.
        if (tintColor != Color.WHITE) {
            result.setTintList(ColorStateList.valueOf(tintColor));
        }
        return result;
    }
}
